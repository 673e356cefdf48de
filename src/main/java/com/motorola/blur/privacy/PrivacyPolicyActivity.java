/*
 * Shows the privacy policy as a list of preference headers whose first row holds a
 * terms-of-service checkbox that gates the OK button, and keeps acceptance in a private
 * SharedPreferences file named after this class. onCreate seeds mTosChecked and mWasTosAccepted
 * from saved state or from isTosAccepted, wires the buttons and marks the screen as displayed.
 * setListAdapter swaps in HeaderAdapter, which draws the checkbox row and the "see detail" summary
 * rows. Pressing OK the first time stores acceptance, broadcasts INTENT_EXPLICIT_TOS_ACCEPTED,
 * cancels the reminder notification and disables PrivacyReminderReceiver. onResume finishes with
 * RESULT_OK if acceptance turned true after the activity first started.
 */
package com.motorola.blur.privacy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SetupActivity;
import com.motorola.blur.setup.SetupUtility;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyActivity extends PreferenceActivity {
    private static final String TAG = "PrivacyPolicyActivity";
    /**
     * Preference keys in the class-named SharedPreferences file; DISPLAYED_ONCE and TOS_ACCEPTED
     * are both written only as true.
     */
    public static final String DISPLAYED_ONCE = "DISPLAYED_ONCE";
    public static final String TOS_ACCEPTED = "TOS_ACCEPTED";
    /**
     * Broadcast action sent by setTosAccepted once acceptance has been stored.
     */
    public static final String INTENT_EXPLICIT_TOS_ACCEPTED = "com.motorola.blur.setup.EXPLICIT_TOS_ACCEPTED";
    /**
     * Boolean extra on the launching intent that switches on setup-wizard mode: a Next label, a
     * visible Back button and the nav-bar task.
     */
    public static final String INTENT_EXTRA_INITIAL_SETUP = "initial_setup";

    /**
     * Bundle keys that carry both state flags across activity recreation.
     */
    private static final String ICICLE_TOS_CHECKED = "ICICLE_TOS_CHECKED";
    private static final String ICICLE_WAS_TOS_ACCEPTED = "ICICLE_WAS_TOS_ACCEPTED";

    private LayoutInflater mInflater;
    private View mLogoTruste = null;
    private Button mOkButton = null;

    /**
     * Mirrors the checkbox, so its state survives recreation and each time getView rebuilds the
     * title row.
     */
    private boolean mTosChecked = false;
    /**
     * Acceptance state when the activity first started; onResume compares it with the stored flag.
     */
    private boolean mWasTosAccepted = false;

    /**
     * Request code passed with the Wi-Fi picker intent in launchTrusteLink.
     */
    public static final int PICK_WIFI = 100;

    private CompoundButton.OnCheckedChangeListener mListenerTosCheckBox =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mTosChecked = isChecked;
                    // OK can be pressed only while the box is checked.
                    mOkButton.setEnabled(mTosChecked);
                }
            };
    private View.OnClickListener mListenerOkBtn =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first acceptance writes the flag, broadcasts and dismisses the
                    // reminder; later presses just return RESULT_OK.
                    if (!isTosAccepted(PrivacyPolicyActivity.this)) {
                        setTosAccepted(PrivacyPolicyActivity.this);
                        dismissReminder();
                    }
                    PrivacyPolicyActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            };
    private View.OnClickListener mListenerCancelBtn =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyPolicyActivity.this.setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            };

    /**
     * When the resource says explicit acceptance is not required, this returns true without
     * reading preferences, so the checkbox row is hidden and OK starts enabled; otherwise a
     * missing key counts as not accepted.
     */
    public static boolean isTosAccepted(Context context) {
        boolean bExplicitTosAcceptRequired = context.getResources().getBoolean(R.bool.explicit_tos_acceptance_required);
        if (!bExplicitTosAcceptRequired) {
            return true;
        }

        SharedPreferences sharedPref = context.getSharedPreferences(PrivacyPolicyActivity.class.getName(),
                Context.MODE_PRIVATE);
        return sharedPref.getBoolean(TOS_ACCEPTED, false);
    }

    private static void setTosAccepted(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PrivacyPolicyActivity.class.getName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply() writes asynchronously, so the broadcast can go out before the value reaches
        // disk.
        editor.putBoolean(TOS_ACCEPTED, true).apply();
        Intent intent = new Intent(INTENT_EXPLICIT_TOS_ACCEPTED);
        context.sendBroadcast(intent);
    }

    public static boolean hasDisplayedOnce(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PrivacyPolicyActivity.class.getName(),
                Context.MODE_PRIVATE);
        boolean displayed = sharedPref.getBoolean(DISPLAYED_ONCE, false);

        // if TOS not accepted, it doesn't count as once
        return displayed && isTosAccepted(context);
    }

    private static void setDisplayedOnce(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PrivacyPolicyActivity.class.getName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(DISPLAYED_ONCE, true).apply();
    }

    /**
     * The action bar feature must be requested before any content is set, so it comes before
     * super.onCreate, where PreferenceActivity installs its own layout.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        // Request the action bar
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        // Hide the home icon and show the action bar
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.show();
        }

        super.onCreate(icicle);

        // After recreation, both flags come from the bundle rather than preferences, so an unsaved
        // checkbox tick is kept and the onResume check still compares against the first start.
        if (icicle != null) {
            mTosChecked = icicle.getBoolean(ICICLE_TOS_CHECKED, false);
            mWasTosAccepted = icicle.getBoolean(ICICLE_WAS_TOS_ACCEPTED, false);
        } else {
            // Get initial 'TOS Accepted' state when starting fresh
            mTosChecked = mWasTosAccepted = isTosAccepted(this);
        }

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.privacy_policy_layout);

        setTitle(R.string.privacy_policy_title);

        // Add Truste Logo to Action Bar
        mLogoTruste = mInflater.inflate(R.layout.logo_truste, null);
        // The logo view is inflated with no parent here and attached to the action bar in onStart.
        ImageView truste = (ImageView) mLogoTruste.findViewById(R.id.logo_truste);
        truste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTrusteLink();
            }
        });

        mOkButton = (Button) findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(mListenerOkBtn);
        // Starts from stored acceptance; when not yet accepted, getView later re-syncs this with
        // mTosChecked.
        mOkButton.setEnabled(isTosAccepted(this));
        boolean bInitialSetup = getIntent().getBooleanExtra(INTENT_EXTRA_INITIAL_SETUP, false);
        if (bInitialSetup) {
            mOkButton.setText(R.string.next);
            Button back = (Button) findViewById(R.id.back_button);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(mListenerCancelBtn);
            new SetupUtility.hideNavBarButtonTask(this, false).execute();
        }

        // Clears any pending reminder left over when acceptance is already on record.
        if (isTosAccepted(this)) {
            dismissReminder();
        }

        // Set on every onCreate, including recreation, though hasDisplayedOnce only counts it once
        // acceptance is stored.
        setDisplayedOnce(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Enables the custom view slot (option and mask are both DISPLAY_SHOW_CUSTOM) so the logo
        // can be placed at the right edge.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(mLogoTruste, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finish activity if we didn't have ToS accepted and now it is
        if (!mWasTosAccepted && isTosAccepted(this)) {
            // Covers acceptance stored while this screen was in the background, for example by
            // another instance of it.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        icicle.putBoolean(ICICLE_TOS_CHECKED, mTosChecked);
        icicle.putBoolean(ICICLE_WAS_TOS_ACCEPTED, mWasTosAccepted);
    }

    @Override
    public boolean onIsMultiPane() {
        return false;
    }

    /**
     * Cancels the privacy notification through a broadcast handled by SetupActivity's receiver,
     * then calls SetupUtility.disableComponent for PrivacyReminderReceiver on a background thread,
     * because that call goes through the PackageManager.
     */
    private void dismissReminder() {
        Log.d(TAG, "dismissNotification.....");
        Intent cancelIntent = new Intent(SetupActivity.ACTION_CANCAL_NOTIFICATION);
        cancelIntent.putExtra(SetupActivity.NOTIFICATION_ID, SetupActivity.PRIVACY_NOTIFICATION_ID);
        sendBroadcast(cancelIntent);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SetupUtility.disableComponent(getPackageManager(),
                        getApplicationContext(), PrivacyReminderReceiver.class, false);
                return null;
            }
        }.execute();
    }

    /**
     * Headers shared between onBuildHeaders and setListAdapter; null until one of them fills it.
     */
    private List<Header> mHeaders;

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.privacy_policy_preference, target);
        // Keeps the framework's list so setListAdapter wraps the same Header objects.
        mHeaders = target;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        if (mHeaders == null) {
            mHeaders = new ArrayList<Header>();
            // Headers weren't built by onBuildHeaders(); take them from the passed in adapter
            for (int i = 0; i < adapter.getCount(); i++) {
                mHeaders.add((Header) adapter.getItem(i));
            }
        }
        // Whatever adapter the framework supplies, the list always shows HeaderAdapter over the
        // same headers.
        super.setListAdapter(new HeaderAdapter(this, mHeaders));
    }

    /**
     * Resource id 0 is passed to ArrayAdapter because getView inflates its own layouts and never
     * uses the default one.
     */
    private class HeaderAdapter extends ArrayAdapter<Header> {
        public HeaderAdapter(Activity context, List<Header> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Header header = getItem(position);
            CharSequence title = header.getTitle(getContext().getResources());
            CharSequence summary = header.getSummary(getContext().getResources());
            View result = null;

            // Row 0 is the policy title and, until acceptance, the checkbox; every other row is a
            // header with a "see detail" summary.
            if (position == 0) {
                result = mInflater.inflate(R.layout.privacy_policy_head_title, parent, false);
                TextView textView = (TextView) result.findViewById(R.id.title);
                textView.setText(title);
                if (!isTosAccepted(PrivacyPolicyActivity.this)) {
                    CheckBox checkBox = (CheckBox) result.findViewById(R.id.tos_check);
                    checkBox.setChecked(mTosChecked);
                    // Re-enables or disables OK whenever this row is rebuilt, so the button
                    // matches the restored checkbox after recreation.
                    mOkButton.setEnabled(mTosChecked);
                    checkBox.setOnCheckedChangeListener(mListenerTosCheckBox);
                } else {
                    View tos_layout = result.findViewById(R.id.tos_check_layout);
                    tos_layout.setVisibility(View.GONE);
                }
            } else {
                result = mInflater.inflate(R.layout.privacy_policy_head_item, parent, false);

                TextView tvtitle = (TextView) result.findViewById(R.id.title);
                tvtitle.setText(title);
                TextView tvsummary = (TextView) result.findViewById(R.id.summary);

                String details = getContext().getResources().getString(R.string.see_detail);
                int details_len = details.length();
                // Example: summary "Data use" and details "See detail" give "Data use See detail",
                // length 19, so both spans cover positions 9 to 19; a null summary leaves only the
                // details text, spanning 0 to 10.
                summary = (summary == null ? "" : summary+" ") + details;
                int summary_len = summary.length();

                SpannableString spannable = new SpannableString(summary);
                // Colours the trailing details text with the TextView's link colours so it looks
                // like a link.
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0, 0,
                        tvsummary.getLinkTextColors(), null);
                spannable.setSpan(highlightSpan, summary_len-details_len,
                        summary_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannable.setSpan(underlineSpan, summary_len-details_len,
                        summary_len, 0);
                tvsummary.setText(spannable, TextView.BufferType.SPANNABLE);
            }

            return result;
        }

        @Override
        public boolean isEnabled(int position) {
            // The title item can't be selected
            return (position > 0);
        }
    }

    /**
     * When a network is connected, opens the TRUSTe URL from resources; otherwise turns Wi-Fi on
     * and opens the Wi-Fi picker under request code PICK_WIFI.
     */
    private void launchTrusteLink() {
        ConnectivityManager connMgr =
            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork;
        activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            Uri uri = Uri.parse(getString(R.string.truste_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiMgr.setWifiEnabled(true);
            startActivityForResult(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), PICK_WIFI);
        }
    }
}
