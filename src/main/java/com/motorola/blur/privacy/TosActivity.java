/*
 * Runs the terms-of-service step of device setup. The screen has a box for accepting the terms, a
 * box for sharing analytics data, and captions whose link text opens a legal reader. onCreate
 * turns the launch intent into flags for external launch and disabled cancel. initWidgets adds a
 * stored system-update flag, and together these set the button labels, the back behaviour and the
 * result each button reports. Ticking the terms box enables both next and the data box. Next runs
 * on a background task: it stores the analytics choice, marks the terms accepted through mFSM, and
 * finishes, or starts an add-account flow whose outcome ends the activity later.
 */
package com.motorola.blur.privacy;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.setup.ProgressBadge;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SetupUtility;
import com.motorola.blur.setup.SilentBlurUtility;
import com.motorola.blur.util.Logger;

/**
 * Acts as the click listener for the back and next buttons and as the checked-change listener for
 * the terms box.
 */
public class TosActivity extends SetupActivityGroupFSM implements View.OnClickListener, CompoundButton.OnCheckedChangeListener { 
   
    private Button mNextButton = null;
    /**
     * Request code for the legal reader; onActivityResult only reacts to ADD_SINGLE_ACCOUNT_DONE,
     * so a returning reader changes nothing here.
     */
    private static final int READER_REQUEST = 1;
    private static final String TAG = "TOSSetup";

    public static final String TOS_TEXT = "TosText";
    /**
     * Set only when the launch intent's action equals EXTERNAL_LAUNCH; it turns back into cancel
     * and makes next report RESULT_NEXT_1.
     */
    private boolean mFromExternalApp = false;
    /**
     * Loaded from the DeviceSetup preferences in initWidgets; like an external launch, it makes
     * back cancel, and next also opens the system update check.
     */
    private boolean mSystemUpdateCase = false;
    public static final String EXTERNAL_LAUNCH = "com.motorola.blur.ACTION_LAUNCH_MOTO_SERVICE_AGREEMENT";
    /**
     * Taken from the DisableCancel extra; it hides the back button and makes the hardware back key
     * do nothing.
     */
    private boolean mDisableBack = false;
    /**
     * Kept so the next handler can read the sharing choice and onCheckedChanged can enable or
     * disable the box.
     */
    private CheckBox mGatheringCheck = null;
    /**
     * Reset to true on every click and cleared only when an add-account request starts, so the
     * activity stays open until that flow finishes it.
     */
    private boolean mFinishActivity = true; //by default the activity will be finished when button is pushed.
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        final Context context = TosActivity.this;

        // The layout must be set before initWidgets looks up views by id.
        setContentView(R.layout.tos_layout);
        // initialize the silent blur registration status.
        mSilentRegistrationRequired = SilentBlurUtility.isSilentRegistrationRequired(context);
        // initialize FSM state from startup intent
        final Intent intent = getIntent();
        if (intent != null) {
            final String act = intent.getAction();
            if (act != null && act.equals(EXTERNAL_LAUNCH)) {
                mFromExternalApp = true;
            }
            if (intent.getBooleanExtra("DisableCancel", false)) {
                mDisableBack = true;
            }
        }

        // Passing false leaves next disabled until the user ticks the terms box.
        initWidgets(false);
        if(mDisableBack) {
            hideBackButton();
        }

    }
    
    @Override
    protected void onStart() {
        super.onStart();
        new SetupUtility.showNavBarButtonTask(this).execute();
    }
    
    @Override
    public void onBackPressed() {    
        // The back key is ignored when cancel is disabled. In a tablet flow it only navigates back
        // when the flow is also Verizon; otherwise it is swallowed.
        if (!mDisableBack){
            if ((SetupUtility.isTabletFlow() == false) || (SetupUtility.isVerizonFlow(this) == true))
                super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the add-account flow started from the next button
        if (requestCode == SetupFSM.ADD_SINGLE_ACCOUNT_DONE) {
            setResult(resultCode);
            finish();
        }
    }

    private void initWidgets(boolean checked) {
        final Resources res = getResources();

        final Button backButton = (Button)findViewById(R.id.back_button);
        final Button nextButton = (Button)findViewById(R.id.next_button);

        final SharedPreferences settings = getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE);
        // The key is spelled exactly as stored by whatever writes it, and it defaults to false
        // when absent.
        mSystemUpdateCase = settings.getBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", false);

        // Relabel to cancel only when the back button will stay visible.
        if ((mSystemUpdateCase || mFromExternalApp) && !mDisableBack) {
            backButton.setText(R.string.cancel);
        }

        mNextButton = nextButton;
        mNextButton.setEnabled(checked);

        if (mDisableBack) {
            backButton.setVisibility(View.GONE);
        }

        // The tablet Verizon flow labels next as done, which matches the branch in onClick that
        // finishes directly for that flow.
        if ((SetupUtility.isTabletFlow()) && (SetupUtility.isVerizonFlow(this) == true)) {
            nextButton.setText((R.string.done));
        }

        TextView captionText = (TextView)findViewById(R.id.terms_check_caption_text);
        MovementMethod mv = LinkMovementMethod.getInstance();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String caption = res.getString(R.string.terms_of_service_check_caption);
        String link = res.getString(R.string.tos_link);
        sb.append(caption);
        sb.append(link);

        ActivityLinkSpan activitySpan;
        // Only the reader's title depends on silent registration; both choices open the same body
        // text.
        if (mSilentRegistrationRequired) {
            activitySpan = new ActivityLinkSpan(R.string.terms_and_conditions, R.string.terms_of_service_text);
        } else {
            activitySpan = new ActivityLinkSpan(R.string.motoblur_terms_of_service, R.string.terms_of_service_text);
        }

        // The span runs from the end of the caption to the end of the builder, so it covers just
        // the link text. For example, a 20-char caption plus a 10-char link gives the range
        // [20,30).
        sb.setSpan(activitySpan, caption.length(), sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        captionText.setText(sb);
        captionText.setLinksClickable(true);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        captionText.setMovementMethod(mv);

        captionText = (TextView)findViewById(R.id.gathering_check_caption_text);
        caption = res.getString(R.string.gathering_check_caption);
        link = res.getString(R.string.gathering_link);
        String caption2 = res.getString(R.string.gathering_check_caption2);
        sb = new SpannableStringBuilder();
        sb.append(caption);
        sb.append(link);
        sb.append(caption2);
        activitySpan = new ActivityLinkSpan(R.string.sharing_additional_information, R.string.data_analytics_text);
        // The end is the total length minus the trailing caption2, so only the middle link is
        // clickable. For example, lengths 15, 8 and 12 give a 35-char builder and the range
        // [15,23).
        sb.setSpan(activitySpan, caption.length(), sb.length()-caption2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        captionText.setText(sb);
        captionText.setLinksClickable(true);
        captionText.setMovementMethod(mv);

        CheckBox cb = (CheckBox)findViewById(R.id.gathering_check);
        cb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
        });

        SharedPreferences prefs = getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE);
        // The data box starts from the stored DataCollection preference, which is false when
        // unset.
        boolean dataCollectionSet = (prefs != null) ?
                prefs.getBoolean("DataCollection", false) :
                false;

        cb.setChecked(dataCollectionSet);
        mGatheringCheck = cb;

        cb = (CheckBox)findViewById(R.id.tos_check);
        cb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {}
        });
        // The listener is attached before setChecked, so passing true enables next and the data
        // box. Passing false to an already unticked box fires no callback.
        cb.setOnCheckedChangeListener(this);
        cb.setChecked(checked);

        // The progress badge is shown only outside silent registration.
        if(!mSilentRegistrationRequired) {
            ProgressBadge progBadge = (ProgressBadge)findViewById(R.id.progress_badge);
            progBadge.setVisibility(View.VISIBLE);            
        } 
    }

    /**
     * All handling runs in doInBackground on an AsyncTask, and the clicked view is captured as
     * final for use there.
     */
    public void onClick(final View view) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mFinishActivity = true;
                switch (view.getId()) {
                    case R.id.back_button:
                        // External launches and system updates cancel and finish through the FSM.
                        // Otherwise the FSM gets RESULT_BACK_1 to step back.
                        if (mFromExternalApp || mSystemUpdateCase) {
                            setResult(Activity.RESULT_CANCELED);
                            mFSM.finish(TosActivity.this);
                        } else {
                            mFSM.finishWithResult(TosActivity.this, SetupFSM.RESULT_BACK_1);
                        }
                        break;

                    case R.id.next_button:
                        ContentResolver cr = getContentResolver();

                        // In the tablet Verizon flow this branch cancels the privacy notification,
                        // disables PrivacyReminderReceiver, marks the terms accepted and finishes
                        // with RESULT_OK. Execution then continues into the shared path below.
                        if ((SetupUtility.isTabletFlow()) && (SetupUtility.isVerizonFlow(TosActivity.this) == true)) {
                            Intent i = new Intent(ACTION_CANCAL_NOTIFICATION);
                            i.putExtra(NOTIFICATION_ID, PRIVACY_NOTIFICATION_ID);
                            sendBroadcast(i);

                            PackageManager pmgr = getPackageManager();
                            SetupUtility.disableComponent(pmgr, TosActivity.this, PrivacyReminderReceiver.class, false);

                            mFSM.setTosAccepted(TosActivity.this, true);
                            setResult( Activity.RESULT_OK );
                            finish();
                        }

                        // The sharing choice counts only while its box is enabled, which means the
                        // terms box is ticked. A disabled box records 0.
                        boolean checked = (mGatheringCheck.isEnabled()) ?
                            mGatheringCheck.isChecked() :
                            false;

                        // The same 0 or 1 goes into a system setting and into a broadcast, which
                        // uses that name both as its action and as its extra key.
                        Settings.System.putInt(cr, "com.motorola.analytics.ada_accepted",
                                (checked? 1 : 0));
                        sendBroadcast(new Intent("com.motorola.analytics.ada_accepted")
                                .putExtra("com.motorola.analytics.ada_accepted",
                                (checked? 1 : 0)));

                        mFSM.setTosAccepted(TosActivity.this, true);
                        if (mFromExternalApp) {
                            setResult(SetupFSM.RESULT_NEXT_1);
                        } else {
                            if (mSystemUpdateCase) {
                                // An explicit class name opens the settings app's update check,
                                // and the result becomes RESULT_NEXT_2.
                                Intent checkUpdate = new Intent();
                                checkUpdate.setClassName("com.android.settings", "com.android.settings.deviceinfo.CheckUpdate");
                                startActivity(checkUpdate);
                                setResult(SetupFSM.RESULT_NEXT_2);
                            } else {
                                // RESULT_OK stands when no AccountType extra is present.
                                int result = Activity.RESULT_OK;
                                Intent intent = getIntent();
                                if (intent != null) {
                                    final String accountType = intent.getStringExtra("AccountType");
                                    final String provider = intent.getStringExtra("provider");
                                    if (accountType != null) {
                                        // The activity must stay open for the callback below,
                                        // which finishes it itself.
                                        mFinishActivity = false;
                                        Bundle options = new Bundle();
                                        // If the intent lacks the addSingleAccount extra, true is
                                        // used.
                                        options.putBoolean("addSingleAccount", 
                                                intent.getBooleanExtra("addSingleAccount", true));
                                        if (provider != null) {
                                            options.putString("provider", provider);
                                        }
                                        // With a null activity, the returned bundle carries the
                                        // KEY_INTENT to launch instead of addAccount starting it.
                                        // With a null handler, the callback runs on the main
                                        // thread.
                                        AccountManager.get(TosActivity.this).addAccount(
                                                accountType,
                                                null,
                                                null,
                                                options,
                                                null,
                                                new AccountManagerCallback<Bundle>() {
                                                    public void run(AccountManagerFuture<Bundle> future) {
                                                        Bundle result = null;
                                                        try {
                                                            result = future.getResult();
                                                            Intent intent = (Intent)result.getParcelable(AccountManager.KEY_INTENT);
                                                            // The intent is launched only if the authenticator
                                                            // check passes. The URI grant flags are cleared
                                                            // first, so the started activity receives no URI
                                                            // permissions through this intent.
                                                            if (intent != null
                                                                    && isAuthenticatorActivity(accountType, intent)) {
                                                                intent.setFlags(intent.getFlags()
                                                                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                                                startActivityForResult(intent, SetupFSM.ADD_SINGLE_ACCOUNT_DONE);
                                                            } else {
                                                                // No add-account screen reports back, so the
                                                                // flow ends here; a refused intent added nothing.
                                                                setResult(intent == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                                                                finish();
                                                            }
                                                        } catch (Exception e) {
                                                            // Any failure from getResult or from reading the
                                                            // bundle is logged and ends the activity with
                                                            // RESULT_CANCELED.
                                                            Logger.e(TAG, e, "Adding account failed:", accountType);
                                                            setResult(Activity.RESULT_CANCELED);
                                                            finish();
                                                            return;
                                                        }
                                                        Logger.d(TAG,"Adding account successful:",accountType,", result=",result);
                                                    }
                                                },
                                                null);
                                    }
                                }
                                // In the account case, the callback or onActivityResult later
                                // replaces this result.
                                setResult(result);
                            }
                        }
                        break;

                    default:
                        break;
                }

                // Finishes through the FSM unless an add-account request is pending.
                if (mFinishActivity) {
                    mFSM.finish(TosActivity.this);
                }
                return null;
            }

        }).execute();
    }

    /**
     * Returns true only when the intent resolves to an activity whose package has the same
     * signature as the first authenticator registered for accountType. It returns false when
     * nothing resolves or no authenticator has that type.
     */
    private boolean isAuthenticatorActivity(String accountType, Intent intent) {
        final PackageManager pm = getPackageManager();
        final ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        for (AuthenticatorDescription desc : AccountManager.get(this).getAuthenticatorTypes()) {
            if (accountType.equals(desc.type)) {
                return pm.checkSignatures(desc.packageName, info.activityInfo.packageName)
                        == PackageManager.SIGNATURE_MATCH;
            }
        }
        return false;
    }

    /**
     * The title and text are passed to LegalReaderActivity as int resource ids under EXTRA_TITLE
     * and EXTRA_TEXT, not as strings.
     */
    private void launchReader(int title, int text) {
        final Intent intent = new Intent();
        intent.setClass(this, LegalReaderActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivityForResult(intent, READER_REQUEST);
    }
    
    /**
     * Registered only on the terms box, so accepting the terms gates both next and the data box.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mNextButton.setEnabled(isChecked);
        mGatheringCheck.setEnabled(isChecked);
    }

    /**
     * Holds two string resource ids and opens the legal reader with them when its text is clicked.
     */
    private class ActivityLinkSpan extends ClickableSpan implements ParcelableSpan {
        private int mTitleId;
        private int mTextId;

        public ActivityLinkSpan(int titleId, int textId) {
            mTitleId = titleId;
            mTextId = textId;
        }
        
        /**
         * Reads the title and then the text, in the same order writeToParcel writes them.
         */
        public ActivityLinkSpan(Parcel p) {
            mTitleId = p.readInt();
            mTextId = p.readInt();
        }
        
        @Override
        public void onClick(View widget) {
            launchReader(mTitleId, mTextId);
        }
        
        public int getSpanTypeId() {
            return 11;
        }

        public int getSpanTypeIdInternal() {
            return getSpanTypeId();
        }

        /**
         * Both internal variants delegate to the public methods, so the type id and parcel layout
         * are defined in one place.
         */
        public void writeToParcelInternal(Parcel dest, int flags) {
            writeToParcel(dest, flags);
        }
        
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mTitleId);
            dest.writeInt(mTextId);
        }
    }
}
