/*
 * Runs the first screen of the setup flow. It picks a welcome layout or a progress-wait layout
 * from the shared mFSM state. On the welcome layout it fills a spinner or a list with the device's
 * asset locales, lets the user switch the system locale, and advances mFSM when the start button
 * is pressed. Flow flags are given to mFSM in onCreate, and mHandler is registered so that the
 * init-completed message either enables the start button or advances the flow. The selector is
 * built in order: connectSelector creates the adapter, initSelector attaches it,
 * setUpLocaleSpinner fills it, and refreshSelector sorts it and selects the current locale.
 */
package com.motorola.blur.setup;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * mFSM, used throughout, is inherited from the superclass; the activity is its own click,
 * item-selected and item-click listener for the start button, emergency button, spinner and list.
 */
public class HomeActivity extends SetupActivityGroupFSM
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    public static final String TAG = "HomeActivity";
    /**
     * Broadcast on a start-button press only when the otasp_activation_after_welcome resource is
     * true.
     */
    private static final String ACTION_USER_SELECTED_START_BUTTON
            = "com.android.phone.action.USER_SELECTED_START_BUTTON";

    /**
     * When the launching intent carries this action, onCreate answers with an
     * ACTION_RESET_SHARED_PREF broadcast, but only while mInitOnce is still false.
     */
    private static final String ACTION_SEND_BROADCAST_INTENT = "com.motorola.setupwizard.controller.ACTION_SEND_BROADCAST_INTENT";
    private static final String ACTION_RESET_SHARED_PREF = "com.motorola.setupwizard.controller.ACTION_RESET_SHARED_PREF";

    /**
     * Passed with mHandler to registerInitHandler; it has the same value as MSG_INIT_COMPLETED,
     * which handleMessage checks.
     */
    private static final int UPDATE_REQUEST_ID = 1;
    public static final String DISABLE_CANCEL = "DisableCancel";

    /**
     * Bundle key for mInitOnce, so a recreated activity does not redo first-launch work or reset
     * the welcome-layout choice.
     */
    private static final String INIT_ONCE_STATE = "home_init_once";

    /**
     * Compared with the language_chooser_type string resource; any other value selects the
     * ListView chooser instead of the Spinner.
     */
    private static final String CHOOSER_SPINNER = "spinner";

    public static final String EXTRA_CALL_FROM_MAIN = "call_from_main";

    /**
     * Corner hit-zone size in dp, scaled in updateWelcomeView; for example, at density 2.0 each
     * corner zone is 160 pixels square.
     */
    private static final int DEFAULT_CORNER_SIZE = 80;

    private boolean mInitOnce = false;

    private Button mStartButton = null;
    private IActivityManager mActivityMan = null;
    private ArrayAdapter<UILocale> mAdapter = null;
    /**
     * Set just before code calls Spinner.setSelection, so the resulting onItemSelected callback is
     * consumed instead of being treated as a user pick that would call setLocale again.
     */
    private boolean mProgramaticallySetSpinner = false;
    protected boolean mUpdatedLocale = false;
    private boolean mShowSpinner = true;
    private boolean mOtaCdmaActviation = false;
    private GestureLibrary mLibrary;

    /**
     * -1 matches no layout, so the first setAppropriateContentView call always inflates a layout
     * and reports a change.
     */
    private int mCurrentLayoutResID = -1;

    /**
     * Progress through the corner-touch sequence, from 0 up to 4; mCornerSize is the zone size in
     * pixels.
     */
    int mCornerCount = 0;
    int mCornerSize = 0;

    private class GestureListener implements GestureOverlayView.OnGesturePerformedListener {
        @Override
        public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
            // Only the first prediction that recognize returns is examined.
            ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
            if (predictions.size() > 0) {
                Prediction prediction = predictions.get(0);
                // Only a score above 4.0 acts; it writes the enabled-accessibility-services string
                // and turns on touch exploration and accessibility in secure settings.
                if (prediction.score > 4.0) {
                    ContentResolver cr = getContentResolver();
                    Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                            "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService:");
                    Settings.Secure.putInt(cr, Settings.Secure.TOUCH_EXPLORATION_ENABLED, 1);
                    Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
                }
            }
        }
    }

    /**
     * Adapter entry: the adapter shows label through toString, and locale is what setLocale
     * applies.
     */
    private static class UILocale {
        String label;
        final Locale locale;
        final Resources mResources;

        public UILocale(Locale inLocale, boolean shouldUseDisplay, Resources resources) {
            locale = inLocale;
            mResources = resources;
            setShouldUseDisplay(shouldUseDisplay);
        }

        /**
         * When false, the label is the language name in its own language; when true, it is the
         * fuller display name, so two entries sharing a language (e.g. en_GB and en_US) get
         * different labels.
         */
        public void setShouldUseDisplay(boolean shouldUseDisplay) {
            label = StringUtils.toTitleCase(shouldUseDisplay ?
                    getDisplayName(locale) : locale.getDisplayLanguage(locale));
        }

        /**
         * special_locale_codes and special_locale_names are parallel arrays matched against
         * Locale.toString() (e.g. "en_US"); with no match, the locale's own display name is used.
         */
        private String getDisplayName(Locale l) {
            String localeNames[] = mResources.getStringArray(R.array.special_locale_names);
            String localeCodes[] = mResources.getStringArray(R.array.special_locale_codes);
            int N = localeCodes.length;
            String code = l.toString();
            for (int i = 0; i < N; i++) {
                if (localeCodes[i].equals(code)) {
                    return localeNames[i];
                }
            }
            return l.getDisplayName(l);
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Orders entries by label using a Collator for the default locale at construction time; a null
     * entry sorts before a non-null one.
     */
    private static class LocaleComparator implements Comparator<UILocale> {
        private Collator mCollator = null;

        public LocaleComparator() {
            mCollator = Collator.getInstance();
        }

        @Override
        public int compare(UILocale left, UILocale right) {
            if (left != null) {
                if (right != null) {
                    return (mCollator.compare(left.toString(), right.toString()));
                } else {
                    return 1;
                }
            }
            if (right != null) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Created with the activity, so its collation follows the default locale at that moment.
     */
    private final LocaleComparator mComparator = new LocaleComparator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the setting is absent, which counts as not provisioned.
        int provisioned = Settings.Secure.getInt(getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0);
        // A tablet that is already provisioned only runs the upgrade-complete step and closes
        // without showing any UI.
        if (provisioned == 1 && SetupUtility.isTabletFlow()) {
            SetupUtility.tabletSetupUpgradeComplete(this);
            finish();
            return;
        }
        if (savedInstanceState != null) {
            mInitOnce = savedInstanceState.getBoolean(INIT_ONCE_STATE, false);
        }

        boolean isReady2GoFlow = SetupUtility.isReady2GoInstalled(this);
        boolean isVerizonFlow = SetupUtility.isVerizonFlow(this);
        boolean isTabletFlow = SetupUtility.isTabletFlow();
        // The flow flags are set before setShowWelcomeLayout and before any layout is chosen,
        // since both depend on them.
        mFSM.setReady2GoFlow(isReady2GoFlow);
        mFSM.setVerizonFlow(isVerizonFlow);
        mFSM.setTabletFlow(isTabletFlow);
        Logger.d(TAG, "onCreate - isVerizonFlow=", isVerizonFlow,
            "; isTabletFlow=", isTabletFlow + " ; mInitOnce=", mInitOnce);
        // The layout choice is made only on first creation: the welcome layout is shown when
        // neither the isReady2GoFlow nor the tablet flow applies.
        if (!mInitOnce) {
            mFSM.setShowWelcomeLayout((!isReady2GoFlow) && (!isTabletFlow));
        }
        // Must run before setAppropriateContentView calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!mInitOnce) {
            Intent initial = getIntent();

            String action = initial.getAction();
            if (action != null && action.equals(ACTION_SEND_BROADCAST_INTENT)) {
                Intent i = new Intent();
                i.setAction(ACTION_RESET_SHARED_PREF);
                sendBroadcast(i);
            }
            mInitOnce = true;
        }
        mShowSpinner = CHOOSER_SPINNER.equals(getResources().getString(R.string.language_chooser_type));
        mOtaCdmaActviation = getResources().getBoolean(R.bool.otasp_activation_after_welcome);
        setAppropriateContentView();

        // Order matters: connectSelector creates the adapter that initSelector attaches and
        // setUpLocaleSpinner fills; updateWelcomeView wires buttons and disables start until init
        // completes.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            mActivityMan = ActivityManagerNative.getDefault();
            connectSelector();
            initSelector();
            setUpLocaleSpinner();
            updateWelcomeView();
            enableAccessibilityGesture();
        }

        hideBackButton();
        // The handler message later enables the start button or advances the flow.
        mFSM.registerInitHandler(mHandler, UPDATE_REQUEST_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The welcome-layout flag in mFSM may have changed since onCreate, so the layout is
        // rechecked here.
        updateContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale list is rebuilt on every resume, so the labels and the selection follow the
        // current configuration.
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            mActivityMan = ActivityManagerNative.getDefault();
            connectSelector();
            if (mProgramaticallySetSpinner) {
                setUpLocaleSpinner();
            } else {
                setUpLocaleSpinner();
                mProgramaticallySetSpinner = false;
            }
        }
        updateContentView();
    }

    private void updateContentView() {
        // Rewiring happens only when the layout has just switched to the welcome layout; an
        // unchanged layout keeps its existing selector and listeners.
        if (setAppropriateContentView() &&
                (mCurrentLayoutResID == R.layout.welcome_layout)) {
            refreshSelector(getResources().getConfiguration().locale);
            updateWelcomeView();
            mFSM.registerInitHandler(mHandler, UPDATE_REQUEST_ID);
            setPrivacyLink();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerInitHandler calls made in onCreate, updateContentView and
        // onConfigurationChanged.
        mFSM.unregisterInitHandler(mHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INIT_ONCE_STATE, mInitOnce);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old views lose their adapter and listener before setContentView replaces them; the
        // selection is then taken from newConfig.locale rather than from the activity manager.
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged");
        disconnectSelector();
        setContentView(mCurrentLayoutResID);
        refreshSelector(newConfig.locale);
        updateWelcomeView();
        enableAccessibilityGesture();
        mFSM.registerInitHandler(mHandler, UPDATE_REQUEST_ID);
        setPrivacyLink();
    }

    /**
     * Back presses are ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_button:
                // When explicit acceptance is not required, pressing start counts as accepting the
                // terms.
                if (!getResources().getBoolean(R.bool.explicit_tos_acceptance_required)) {
                    mFSM.setTosAccepted(this, true);
                }
                if (mOtaCdmaActviation) {
                    Intent i = new Intent();
                    i.setAction(ACTION_USER_SELECTED_START_BUTTON);
                    sendBroadcast(i);
                }
                // Advances the flow with RESULT_OK from the start button; the four-corner sequence
                // uses RESULT_NEXT_1 instead.
                mFSM.onNext(this, RESULT_OK);
                break;
            case R.id.emergency_call_button:
                makeEmergencyCall();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) {
        // A code-driven selection only clears the flag; a user pick applies the locale, then
        // re-sorts and reselects using the configuration locale (null argument).
        if (mProgramaticallySetSpinner) {
            mProgramaticallySetSpinner = false;
            if (v != null) {
                v.requestLayout();
            }
        } else {
            setLocale();
            refreshSelector(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List mode: a tap has already checked the row, which setLocale reads through
        // getCheckedItemPosition.
        setLocale();
        refreshSelector(null);
    }

    /*
     * When an intent has triggered the home activity to be opened a second
     * time (e.g. in QA skip setup mode) we store the new intent as the
     * current, click the start button and expect the FSM to act accordingly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String skipSetupAction = getResources().getString(R.string.skip_setup_intent_action);
        // The match ignores case, and a null action never matches because equalsIgnoreCase(null)
        // returns false.
        if (skipSetupAction.equalsIgnoreCase(action)) {
            mFSM.setBackgroundSetupForQA(true);
            // The progress layout has no start button; the flow then starts from its own press.
            Button startBtn = (Button) findViewById(R.id.start_button);
            if (startBtn != null) {
                startBtn.performClick();
            }
        }

        // Stored so that later getIntent calls return this newest intent.
        setIntent(intent);
    }

    private void enableAccessibilityGesture() {
        // If the raw gesture resource fails to load, no gesture listener is attached and the
        // screen still works without it.
        mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if ((mLibrary == null) || !mLibrary.load()) {
            Logger.w(TAG, "Could not load gesture. Cannot enable accessibility support");
            return;
        }
        GestureOverlayView overlay = (GestureOverlayView) findViewById(R.id.gestures);
        if (overlay != null) {
            overlay.addOnGesturePerformedListener(new GestureListener());
        }
   }

    /**
     * Reads the entry chosen in whichever selector is in use and pushes its locale to the system
     * configuration through the activity manager; nothing changes when the list has no checked
     * row.
     */
    public void setLocale() {
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            try {
                // mActivityMan is assigned in onCreate and onResume, and only while the welcome
                // layout is showing.
                IActivityManager am = mActivityMan;
                Configuration config = am.getConfiguration();
                UILocale loc = null;
                if (mShowSpinner) {
                    Spinner spinner = (Spinner)findViewById(R.id.language_select_spinner);
                    loc = (UILocale)spinner.getSelectedItem();
                } else {
                    ListView lv = (ListView)findViewById(R.id.language_select_list);
                    int pos = lv.getCheckedItemPosition();
                    if (pos != ListView.INVALID_POSITION) {
                        loc = mAdapter.getItem(pos);
                    }
                }
                if (loc != null) {
                    config.locale = loc.locale;
                    // Marks the locale as chosen by the user.
                    config.userSetLocale = true;

                    // indicate this isn't some passing default - the user wants this remembered
                    am.updateConfiguration(config);
                    mUpdatedLocale = true;
                }
            } catch (RemoteException exception) {
                Logger.e(TAG, "Remote exception", exception.getMessage());
            }
        }
    }

    /**
     * Returns true only when the layout was actually swapped; the selector is disconnected before
     * setContentView discards the old views.
     */
    private boolean setAppropriateContentView() {
        boolean returnValue = false;
        boolean showWelcomeLayout = mFSM.isShowWelcomeLayout();
        int layoutResID = showWelcomeLayout ? R.layout.welcome_layout :
            R.layout.progress_wait_layout;
        if (layoutResID != mCurrentLayoutResID) {
            if (mCurrentLayoutResID == R.layout.welcome_layout) {
                disconnectSelector();
            }
            setContentView(layoutResID);
            mCurrentLayoutResID = layoutResID;
            if (mCurrentLayoutResID == R.layout.welcome_layout) {
                connectSelector();
            }
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Attaches the shared adapter and this activity as listener; the list uses single-choice mode
     * so setLocale can read its checked position.
     */
    private void initSelector() {
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            if (mShowSpinner) {
                Spinner spinner = (Spinner)findViewById(R.id.language_select_spinner);
                if(spinner != null) {
                    spinner.setAdapter(mAdapter);
                    spinner.setOnItemSelectedListener(this);
                }
            } else {
                ListView lv = (ListView)findViewById(R.id.language_select_list);
                if (lv != null) {
                    lv.setAdapter(mAdapter);
                    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    lv.setOnItemClickListener(this);
                }
            }
        }

    }

    /**
     * Creates the adapter only once (when mAdapter is null); the spinner and the list use
     * different item layouts.
     */
    private void connectSelector() {
        if ((mCurrentLayoutResID == R.layout.welcome_layout)
                && (mAdapter == null)) {
            ArrayAdapter<UILocale> adapter;
            if (mShowSpinner) {
                adapter = new ArrayAdapter<UILocale>(this, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(R.layout.list_item);
            } else {
                adapter = new ArrayAdapter<UILocale>(this, R.layout.list_item_checked);
            }
            mAdapter = adapter;
        }
    }

    /**
     * Detaches adapter and listener so the views being discarded stop calling back into this
     * activity.
     */
    private void disconnectSelector() {
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            if (mShowSpinner) {
                Spinner spinner = (Spinner)findViewById(R.id.language_select_spinner);
                if(spinner != null) {
                    spinner.setAdapter(null);
                    spinner.setOnItemSelectedListener(null);
                }
            } else {
                ListView lv = (ListView)findViewById(R.id.language_select_list);
                if(lv != null) {
                    lv.setAdapter(null);
                    lv.setOnItemClickListener(null);
                }
            }
        }
    }

    /**
     * A null locale means select whatever the activity manager reports as the current
     * configuration locale.
     */
    private void refreshSelector(Locale locale) {
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            // Sort list
            ArrayAdapter<UILocale> adapter = mAdapter;
            if (adapter != null) {
                // Sorted after every fill or locale change, since labels and collation can change
                // with the locale.
                adapter.sort(mComparator);
                adapter.notifyDataSetChanged();
            }

            // Set selection
            if (mShowSpinner) {
                Spinner spinner = (Spinner)findViewById(R.id.language_select_spinner);
                if(spinner != null) {
                    // After disconnectSelector the view has no adapter, so it is re-attached
                    // before selecting.
                    if (spinner.getAdapter() == null) {
                        initSelector();
                    }
                    programaticallySetSelection(spinner, findCurrentLocale(locale));
                    spinner.requestLayout();
                }
            } else {
                ListView lv = (ListView)findViewById(R.id.language_select_list);
                if(lv != null) {
                    if (lv.getAdapter() == null) {
                        initSelector();
                    }
                    programaticallySetSelection(lv, findCurrentLocale(locale));
                    lv.requestLayout();
                }
            }

        }
    }

    private void programaticallySetSelection(Spinner spinner, int selection) {
        // The flag must be set before setSelection so onItemSelected can tell this call from a
        // user pick.
        mProgramaticallySetSpinner = true;
        spinner.setSelection(selection);
    }

    private void programaticallySetSelection(ListView lv, int selection) {
        // ListView taps arrive through onItemClick, which programmatic calls don't trigger, so no
        // flag is needed; setItemChecked keeps getCheckedItemPosition in step with the selection.
        lv.setSelection(selection);
        lv.setItemChecked(selection, true);
    }

    /**
     * Rebuilds the adapter from the asset locales, sorted as strings, so entries sharing a
     * language sit next to each other.
     */
    private void setUpLocaleSpinner() {
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            ArrayAdapter<UILocale> adapter = mAdapter;
            View selector;
            if (mShowSpinner) {
                selector = findViewById(R.id.language_select_spinner);
            } else {
                selector = findViewById(R.id.language_select_list);
            }
            if (selector != null) {
                adapter.clear();
                String[] mLocales;
                try {
                    // If getLocales throws, the method returns with the adapter already cleared
                    // and the list left empty.
                    mLocales = getAssets().getLocales();
                } catch (Exception e) {
                    Logger.e(TAG, "Couldn't find locales on the device");
                    return;
                }
                Arrays.sort(mLocales);
                final int origSize = mLocales != null ? mLocales.length : 0;
                String prevLang = null;
                String prevCountry = null;
                UILocale prevLoc = null;
                boolean useDisplay = false;
                Resources resources = getResources();
                if(origSize == 0) {
                    Logger.e(TAG, "Number of locales on the device is 0");
                }
                for (int i = 0 ; i < origSize; i++) {
                    Locale locale = null;
                    final String thisLocale = mLocales[i];
                    final int len = thisLocale.length();
                    // Only 2-character ("fr") or 5-character ("en_US") forms are accepted; other
                    // strings are skipped and leave the previous-entry state unchanged.
                    if (len == 2) {
                        locale = new Locale(thisLocale);
                    } else if (len == 5) {
                        locale = new Locale(thisLocale.substring(0, 2), thisLocale.substring(3, 5));
                    }
                    if (locale != null) {
                        // Trace for sorted ["en", "en_GB", "en_US", "fr"]: "en" is added with a
                        // language label. "en_GB" removes bare "en" and is added with useDisplay
                        // still false. "en_US" relabels en_GB with its country and is added with
                        // country. "fr" resets useDisplay to false.
                        if ((prevLang != null) && (prevLang.equals(locale.getLanguage()))) {
                            // the previous two matched, so set useDisplay to true
                            if (prevLoc != null) {
                                if ((prevCountry == null) || (prevCountry.length() == 0)) {
                                    adapter.remove(prevLoc);
                                } else {
                                    prevLoc.setShouldUseDisplay(true);
                                    useDisplay = true;
                                }
                            }
                        } else {
                            useDisplay = false;
                        }
                        prevLoc = new UILocale(locale, useDisplay, resources);
                        adapter.add(prevLoc);
                        prevLang = locale.getLanguage();
                        prevCountry = locale.getCountry();
                    }
                }
                // Sorts by the new labels and selects the current locale.
                refreshSelector(null);
            }
        }
    }

    /**
     * Returns the index of the first entry equal to the locale, or 0 when nothing matches or the
     * configuration can't be read; for example, a configuration locale of de_AT with no such entry
     * selects row 0.
     */
    private int findCurrentLocale(Locale currentLocale) {
        int returnValue = 0;
        IActivityManager am = mActivityMan;
        try {
            if (currentLocale == null)  {
                Configuration config = am.getConfiguration();
                currentLocale = config.locale;
            }
            ArrayAdapter<UILocale> adapter = mAdapter;
            int numItems = adapter.getCount();
            for (int i = 0; i < numItems; i++) {
                if (adapter.getItem(i).locale.equals(currentLocale)) {
                    returnValue = i;
                    break;
                }
            }
        } catch (RemoteException e) {
            Logger.w(TAG, "Can't get current configuration");
        }
        return returnValue;
    }


    private void setPrivacyLink() {
        TextView tv = (TextView) findViewById(R.id.privacy_text);
        // The whole block is skipped when isEmaraFlow is true, and the text view keeps whatever
        // visibility the layout gives it.
        if ((tv != null) && !SetupUtility.isEmaraFlow(this)) {
            if (!mFSM.isLearnMoreLinkShown(this)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                Resources res = getResources();

                MovementMethod method = LinkMovementMethod.getInstance();
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(res.getString(R.string.privacy_policy));
                sb.append('\n');
                // The span covers just the learn_more text; for example, a 14-character privacy
                // line puts start at 15 and the span ends at 15 plus the length of learn_more.
                int start = sb.length();
                String learnMore = res.getString(R.string.learn_more);
                sb.append(learnMore);
                sb.append(' ');
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        HomeActivity.this.startActivity(new Intent().setClass(HomeActivity.this,
                                PrivacyPolicyActivity.class));
                    }
                };
                sb.setSpan(span, start, start + learnMore.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv.setText(sb);
                // LinkMovementMethod is what passes taps on the ClickableSpan to its onClick.
                tv.setMovementMethod(method);
            }
        }
    }

    private void updateWelcomeView() {
        if (mCurrentLayoutResID == R.layout.welcome_layout) {
            mStartButton = (Button)findViewById(R.id.start_button);
            // Starts disabled; the init-completed message in InitCompletedHandler enables it.
            mStartButton.setEnabled(false);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mCornerSize = (int)(DEFAULT_CORNER_SIZE * metrics.density);
            Logger.d(TAG, "mCornerSize = ", mCornerSize);

            // Hides the widgets that belong to the chooser type not in use.
            if (mShowSpinner) {
                findViewById(R.id.language_select_title).setVisibility(View.GONE);
                findViewById(R.id.language_select_list).setVisibility(View.GONE);
            } else {
                findViewById(R.id.language_select_spinner).setVisibility(View.GONE);
                findViewById(R.id.android_image).setVisibility(View.GONE);
            }

            setButtonListeners();
            setTouchListeners();
        }
    }

    private void setButtonListeners() {
        final Button startButton =(Button)findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        final Button emergencyButton = (Button)findViewById(R.id.emergency_call_button);
        if (emergencyButton != null) {
            emergencyButton.setOnClickListener(this);
            emergencyButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_emergency, 0, 0, 0);
        }
    }

    private void setTouchListeners() {
        View welcomeLayout = findViewById(R.id.welcome_group);
        // The listener returns false, so touches still reach the child views.
        welcomeLayout.setOnTouchListener(mTouchListen);
    }

    // Touching the four corners in clockwise order, starting top-left, skips setup
    View.OnTouchListener mTouchListen = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN events count; other actions return at once without changing
            // mCornerCount.
            int action = event.getAction();
            boolean curDown = action == MotionEvent.ACTION_DOWN;

            Logger.d(TAG, "Touch action = ", action);

            if (!curDown) {
                return false;
            }

            float startX = event.getX(0);
            float startY = event.getY(0);
            Logger.d(TAG, "Action Down at ", startX, " ", startY);

            int height = v.getHeight();
            int width = v.getWidth();

            // A top-left touch always restarts at 1. A repeat touch in the corner just reached
            // keeps the count, and a touch anywhere else resets it. Trace: top-left 1, top-right
            // 2, top-right again 2, bottom-right 3, bottom-left 4; but top-left, top-right,
            // bottom-left resets to 0.
            if ((startX < mCornerSize) && (startY < mCornerSize)) {
                mCornerCount = 1;
            } else if ((startX > (width - mCornerSize)) && (startY < mCornerSize)) {
                if (mCornerCount == 1) {
                    mCornerCount++;
                } else if (mCornerCount != 2) {
                    mCornerCount = 0;
                }
            } else if ((startX > (width - mCornerSize)) && (startY > (height - mCornerSize))) {
                if (mCornerCount == 2) {
                    mCornerCount++;
                } else if (mCornerCount != 3) {
                    mCornerCount = 0;
                }

            } else if ((startX < mCornerSize) && (startY > (height - mCornerSize))) {
                if (mCornerCount == 3) {
                    mCornerCount++;
                } else if (mCornerCount != 4) {
                    mCornerCount = 0;
                }
            } else {
                mCornerCount = 0;
            }

            Logger.d(TAG, "Current corner count = ", mCornerCount);

            // The count stays at 4 afterwards, so only a top-left touch or a touch outside the
            // sequence changes it.
            if (mCornerCount == 4) {
                Logger.i(TAG, "Four corners pressed. Transition the FSM to skip setup");
                mFSM.onNext(HomeActivity.this, SetupFSM.RESULT_NEXT_1);
            }

            return false;
        }
    };

    private static final int MSG_INIT_COMPLETED = 1;

    /**
     * Created with the activity and registered with mFSM under UPDATE_REQUEST_ID.
     */
    Handler mHandler = new InitCompletedHandler(this);

    private class InitCompletedHandler extends Handler {
        private Context mContext;

        InitCompletedHandler(Context context) {
            mContext = context;
        }
        @Override
        public void handleMessage(Message msg) {
            // In the isReady2GoFlow or tablet flow it advances at once; otherwise, with the
            // welcome layout showing, it enables start and shows the privacy link; either way it
            // unregisters itself, so one message is handled per registration.
            if (msg.what == MSG_INIT_COMPLETED) {
                boolean isReady2GoFlow = SetupUtility.isReady2GoInstalled(mContext);
                boolean isTabletFlow = mFSM.isTabletFlow();
                if (isReady2GoFlow || isTabletFlow) {
                        mFSM.onNext(HomeActivity.this, RESULT_OK);
                } else if (mFSM.isShowWelcomeLayout()) {
                    // mStartButton is assigned in updateWelcomeView, which runs whenever the
                    // welcome layout is set up.
                    mStartButton.setEnabled(true);
                    mStartButton.requestFocus();
                    setPrivacyLink();
                }
                mFSM.unregisterInitHandler(mHandler);
            }
        }
    };
}
