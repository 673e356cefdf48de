/*
 * Shows a legal document in a scrolling text view, either from bundled backup text or fetched from
 * a device-setup web service. onCreate picks the title and backup text from the launch intent, and
 * setDefaults maps that choice to a request type; a null type shows the local text directly.
 * Otherwise the text is requested behind a progress dialog, with a Wi-Fi picker first when nothing
 * is connected. The reply comes by broadcast or through the bound LegalService, and both find the
 * live screen through the static ActivityInstance holder.
 */
package com.motorola.blur.privacy;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.IWSRequestCallback;
import com.motorola.blur.service.blur.WSResponseParcel;
import com.motorola.blur.service.blur.devicesetup.GetLegalTextWS;
import com.motorola.blur.service.blur.devicesetup.client.DeviceSetupWSClientFactory;
import com.motorola.blur.service.blur.devicesetup.client.IDeviceSetupWSClient;
import com.motorola.blur.service.legal.protocol.LegalProtocol;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SetupActivity;
import com.motorola.blur.setup.SetupUtility;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.StringUtils;
import com.motorola.blur.util.concurrent.UIThreads;

import java.util.Locale;

/**
 * Any view that uses this activity as its click listener accepts and closes the screen with
 * RESULT_OK.
 */
public class LegalReaderActivity extends SetupActivity implements View.OnClickListener {
    /**
     * Values of the type extra. Privacy sub-page types show bundled text only, while
     * FULL_PRIVACY_TYPE and TOS_TYPE ask the service for text.
     */
    public static final String COLLECTION_TYPE = "CollectionAndUse";
    public static final String CONTACT_TYPE = "ContactMotorola";
    /**
     * Dialog ids handled by onCreateDialog. Both reply paths and onDestroy also dismiss the
     * progress dialog.
     */
    public static final int ERROR_DIALOG_ID = 2;
    public static final String FULL_PRIVACY_TYPE = "FullPrivacy";
    /**
     * Boolean extra that selects the built-in terms title and text, taking precedence over the
     * title and text extras.
     */
    private static final String LAUNCH_MOTO_TERMS_FOR_SETTINGS = "launch_moto_terms_activity_for_settings";
    private static final String LEGAL_TEXT_RECEVIED_ACTION = "com.motorola.blur.legal.TEXT_RECEIVED";
    public static final String LOCATION_TYPE = "Location";
    /**
     * Request code for the Wi-Fi picker opened when no network is connected. Connectivity is
     * checked again in onStart after the user returns.
     */
    public static final int PICK_WIFI = 100;
    public static final int PROGRESS_DIALOG_ID = 1;
    public static final String SECURITY_TYPE = "Security";
    private static final String TAG = "BlurLRA";
    public static final String TOS_TYPE = "TosType";
    public static final String TRACKING_TYPE = "TrackingAndAds";
    private static final String TYPE_EXTRA = "type";
    /**
     * Registration flags let onDestroy unregister each receiver only when it was registered. An
     * early finish in onCreate never registers the text receiver.
     */
    private boolean mLegalTextReceiverRegistered;
    private int mTitleResId;
    /**
     * Type of text to request. Null means only the bundled backup text is shown and nothing is
     * fetched.
     */
    private LegalProtocol.TextRequest.Type mType;

    protected TextView mTextView = null;

    /**
     * Resource id of the backup text. setDefaults uses it to choose ADA or EULA requests. A value
     * of 0 means the text, if any, came as a string extra.
     */
    protected int mBackupResId = 0;

    protected String mBackupString = null;

    private String mTitleString = null;

    private String mTypeString = null;

    private boolean mShowPrivacyLink = false;

    /**
     * Lets dismissDialog be called only while the progress dialog is up. The dialog's dismiss
     * listener clears it.
     */
    protected boolean mProgressShowing = false;

    /**
     * Device identifiers sent with each request. setDefaults fills in placeholders when telephony
     * returns nothing.
     */
    private String mPhoneNum = null;

    private String mImsi = null;

    private String mSn = null;

    private boolean mReceiverRegisterd = false;

    /**
     * Set while the Wi-Fi picker is open, so the next onStart checks the network.
     */
    private boolean mWaitingForNetwork = false;

    /**
     * Skips the network check on the first onStart, which comes straight after onCreate.
     */
    private boolean mFirstStart = true;
    /**
     * Saved-state keys for the shown text and for the character offset at the top of the scroller.
     */
    private final String TEXT = "text";
    private final String SCROLL_POS = "scroll_position";

    // Re-requests the legal text once the background services have (re)started
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.SERVICES_STARTED.equals(action)) {
                UIThreads.executors.execute(new Runnable() {
                    @Override
                    public void run() {
                        // setDefaults runs first, so null identifiers become placeholders. For
                        // privacy sub-page types it leaves mType null, so no request is sent.
                        IDeviceSetupWSClient client = DeviceSetupWSClientFactory.getClient(LegalReaderActivity.this);
                        LegalReaderActivity.this.setDefaults();
                        if (LegalReaderActivity.this.mType != null) {
                            client.getLegalText(LegalReaderActivity.this.mType, LegalReaderActivity.this.mPhoneNum, LegalReaderActivity.this.mImsi, LegalReaderActivity.this.mSn);
                        }
                    }
                });
            }
        }
    };
    /**
     * Receives the text when the service replies by broadcast. Registered only on the paths where
     * a fetch can happen.
     */
    private BroadcastReceiver mLegalTextReceiver = new BroadcastReceiver() {

        private static final String KEY_TEXT = "com.motorola.blur.service.blur.legaltext.text";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Actions.CCE_GET_LEGAL_TEXT_RESPONSE.equals(action)) {
                // A reply without the text extra counts as empty and leads to the error dialog.
                String content = "";
                if (intent.hasExtra(KEY_TEXT)) {
                    content = intent.getStringExtra(KEY_TEXT);
                }
                notifyUi(content);
            }
        }

        private void notifyUi(final String content) {
            // Goes through the static holder instead of the enclosing instance, so the reply
            // reaches the current screen even after it has been recreated. The holder is null once
            // that screen is destroyed.
            final LegalReaderActivity activity = ActivityInstance.getInstance();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dismissDialog throws IllegalArgumentException when the dialog was never
                        // shown; that case is logged and ignored.
                        try {
                            if (activity.mProgressShowing) {
                                activity.dismissDialog(PROGRESS_DIALOG_ID);
                            }
                        } catch (IllegalArgumentException exc) {
                            Log.d(LegalReaderActivity.TAG, "Dialog wasn't present: " + exc.getStackTrace());
                        }
                        if (StringUtils.isEmpty(content)) {
                            // The error dialog's dismiss listener finishes the activity.
                            activity.showDialog(ERROR_DIALOG_ID);
                            Log.d(LegalReaderActivity.TAG, "content is empty!");
                        } else {
                            activity.mTextView.setText(content);
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before setContentView, or the platform rejects the feature request.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.show();
        }
        setContentView(R.layout.legal_reader);
        // Registered before any early finish, which is why onDestroy checks its flag.
        registerRestartReceiver();
        // Makes this the screen that reply handlers update. A newer instance replaces it here.
        ActivityInstance.setInstance(this);
        Intent intent = getIntent();
        boolean use_just_for_settings = intent.getBooleanExtra(LAUNCH_MOTO_TERMS_FOR_SETTINGS, false);
        this.mTextView = (TextView) findViewById(R.id.legal_reader_text);
        // Email addresses become links only once the device is provisioned. Before that, only web
        // URLs do.
        boolean provisioned = Settings.Secure.getInt(getContentResolver(), "device_provisioned", 0) != 0;
        this.mTextView.setAutoLinkMask(!provisioned ? Linkify.WEB_URLS : Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        this.mTypeString = intent.getStringExtra(TYPE_EXTRA);
        // Three launch modes. The settings flag uses fixed resources, a type extra carries the
        // title and text as strings, and otherwise the title and text extras are resource ids.
        if (use_just_for_settings) {
            this.mTitleResId = R.string.terms_and_conditions;
            this.mBackupResId = R.string.terms_of_service_text;
        } else if (this.mTypeString != null) {
            this.mTitleString = intent.getStringExtra(Intent.EXTRA_TITLE);
            this.mBackupString = intent.getStringExtra(Intent.EXTRA_TEXT);
        } else {
            this.mTitleResId = intent.getIntExtra(Intent.EXTRA_TITLE, 0);
            this.mBackupResId = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        }
        // Resource text takes precedence over any string extra. For example, settings mode loads
        // the terms text here.
        if (this.mBackupResId != 0) {
            this.mBackupString = getString(this.mBackupResId);
        }
        // With no backup text there is nothing to show, so the screen closes with RESULT_OK before
        // any request or text receiver is set up.
        if (TextUtils.isEmpty(this.mBackupString)) {
            Logger.w(TAG, "No text for the reader!");
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Resource titles are used as they are. String titles are upper-cased except when the
        // default language is Greek, code el.
        if (this.mTitleResId != 0) {
            this.mTitleString = getString(this.mTitleResId);
        } else if (this.mTitleString != null && !Locale.getDefault().getLanguage().equals("el")) {
            this.mTitleString = this.mTitleString.toUpperCase();
        }
        if (!TextUtils.isEmpty(this.mTitleString)) {
            setTitle(this.mTitleString);
        }
        // Must run before the type check below, because it sets mType and the privacy-link flag.
        setDefaults();
        if (this.mShowPrivacyLink) {
            showPrivacyLink();
        }
        // With a null type, the bundled text is shown and nothing is downloaded. When the screen
        // is recreated with a type, the saved text is restored instead of being requested again.
        if (this.mType == null) {
            this.mTextView.setText(this.mBackupString);
        } else if (icicle != null) {
            this.mTextView.setText(icicle.getString(TEXT));
            // Turned while the text downloads: the progress dialog comes back with the saved state,
            // and the text still arrives here.
            this.mProgressShowing = icicle.getBoolean("progress_showing");
            registerLegalTextReceiver();
            // The saved offset is a character position. It is turned back into a pixel position
            // only after layout, which is why it is posted: getLayout returns null before the
            // first layout.
            final int offset = icicle.getInt(SCROLL_POS);
            this.mTextView.post(new Runnable() {
                @Override
                public void run() {
                    ScrollView scroller = (ScrollView) LegalReaderActivity.this.findViewById(R.id.scroller);
                    int line = LegalReaderActivity.this.mTextView.getLayout().getLineForOffset(offset);
                    scroller.scrollTo(0, LegalReaderActivity.this.mTextView.getLayout().getLineBaseline(line));
                }
            });
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // When connected, the text is requested now. Otherwise Wi-Fi is turned on and the
            // picker opened, and onStart requests the text when the user comes back.
            if (info != null && info.isConnected()) {
                requestLegal();
            } else {
                // No connection: let the user pick a Wi-Fi network first
                WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                wm.setWifiEnabled(true);
                Intent wifiPicker = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivityForResult(wifiPicker, PICK_WIFI);
                this.mWaitingForNetwork = true;
            }
            // Registered on both branches, so a broadcast reply is caught whichever way the
            // request goes out.
            registerLegalTextReceiver();
        }
    }

    /**
     * Shows progress on the calling thread, then reads the device identifiers and sends the
     * request on a background executor. The reply arrives later as a broadcast or through
     * LegalService. A null identifier keeps its earlier value, which may be a setDefaults
     * placeholder.
     */
    private void requestLegal() {
        showDialog(PROGRESS_DIALOG_ID);
        this.mProgressShowing = true;
        UIThreads.executors.execute(new Runnable() {
            @Override
            public void run() {
                Context context = LegalReaderActivity.this;
                IDeviceSetupWSClient client = DeviceSetupWSClientFactory.getClient(context);
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String phoneNum = tm.getLine1Number();
                    if (phoneNum != null) {
                        LegalReaderActivity.this.mPhoneNum = phoneNum;
                    }
                    String imsi = tm.getSubscriberId();
                    if (imsi != null) {
                        LegalReaderActivity.this.mImsi = imsi;
                    }
                    String deviceId = tm.getDeviceId();
                    if (deviceId != null) {
                        LegalReaderActivity.this.mSn = deviceId;
                    }
                } else {
                    Logger.e(LegalReaderActivity.TAG, "YOU'RE PROBABLY IN BIG TROUBLE BECAUSE YOU DON'T HAVE A TELEPHONY MANAGER!");
                }
                client.getLegalText(LegalReaderActivity.this.mType, LegalReaderActivity.this.mPhoneNum, LegalReaderActivity.this.mImsi, LegalReaderActivity.this.mSn);
            }
        });
    }

    /**
     * Turns the whole privacy-link string into one clickable span without underline. The span
     * opens another reader with the full privacy type, title and default content.
     * LinkMovementMethod is what lets the span receive clicks.
     */
    private void showPrivacyLink() {
        Resources res = getResources();
        MovementMethod method = LinkMovementMethod.getInstance();
        TextView tv = (TextView) findViewById(R.id.privacy_link_text);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(res.getString(R.string.privacy_link));
        ClickableSpan linkClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint drawstate) {
                super.updateDrawState(drawstate);
                drawstate.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                LegalReaderActivity.this.startActivity(new Intent().setClass(LegalReaderActivity.this, LegalReaderActivity.class).putExtra(LegalReaderActivity.TYPE_EXTRA, LegalReaderActivity.FULL_PRIVACY_TYPE).putExtra(Intent.EXTRA_TITLE, LegalReaderActivity.this.getString(R.string.full_privacy_title)).putExtra(Intent.EXTRA_TEXT, LegalReaderActivity.this.getString(R.string.full_privacy_content_default)));
            }
        };
        sb.setSpan(linkClickSpan, 0, sb.length(), 0);
        tv.setText(sb);
        tv.setVisibility(View.VISIBLE);
        tv.setMovementMethod(method);
    }

    /**
     * Static holder for the current reader, shared by both reply paths. onCreate sets it, and
     * onDestroy clears it only if it still points at the instance being destroyed, so an older
     * instance cannot clear a newer one.
     */
    protected static class ActivityInstance {
        private static LegalReaderActivity sActivity = null;

        private ActivityInstance() {
        }

        public static void setInstance(LegalReaderActivity instance) {
            sActivity = instance;
        }

        public static LegalReaderActivity getInstance() {
            return sActivity;
        }
    }

    /**
     * Bound service that takes the web-service reply through a callback binder and shows it on the
     * current reader, the same way the broadcast receiver does.
     */
    public static class LegalService extends Service {
        private final IWSRequestCallback.Stub mWSResponseHandler = new IWSRequestCallback.Stub() {
            @Override
            public boolean handleResponse(WSResponseParcel respParcel) throws RemoteException {
                Parcelable data = respParcel.getData();
                if (!(data instanceof GetLegalTextWS.Response)) {
                    Logger.e(LegalReaderActivity.TAG, "Hmmmm, I was expecting a LegalText Response, dropping to the floor");
                } else {
                    final LegalReaderActivity activity = ActivityInstance.getInstance();
                    Logger.w(LegalReaderActivity.TAG, "LegalService handleResponse:" + activity);
                    if (activity != null) {
                        GetLegalTextWS.Response resp = (GetLegalTextWS.Response) data;
                        final String content = resp.getText();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Logger.w(LegalReaderActivity.TAG, "LegalService handleResponse progressDialogShowing:" + activity.mProgressShowing);
                                    if (activity.mProgressShowing) {
                                        activity.dismissDialog(PROGRESS_DIALOG_ID);
                                    }
                                } catch (IllegalArgumentException exc) {
                                    Logger.e(LegalReaderActivity.TAG, "Dialog wasn't present", exc.getStackTrace());
                                }
                                if (StringUtils.isEmpty(content)) {
                                    activity.showDialog(ERROR_DIALOG_ID);
                                } else {
                                    activity.mTextView.setText(content);
                                }
                            }
                        });
                    }
                }
                return true;
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            Logger.w(LegalReaderActivity.TAG, "LegalService onBind:" + intent.getAction());
            IBinder handler = null;
            // Only the legal-text response action gets the callback binder. Any other action gets
            // null, so that bind gives no interface.
            if ("com.motorola.blur.service.blur.devicesetup.getlegaltext.resp".equals(intent.getAction())) {
                handler = this.mWSResponseHandler;
            }
            return handler;
        }
    }

    /**
     * Fills in placeholder identifiers and chooses the request type. The backup resource id picks
     * ADA, EULA or else ToS. A type extra then overrides that: Location gives a null type plus a
     * privacy link, FullPrivacy gives Privacy, and an unknown type string keeps the resource-based
     * choice.
     */
    private void setDefaults() {
        if (this.mPhoneNum == null) {
            this.mPhoneNum = "NO_PHONE_NUMBER";
        }
        if (this.mImsi == null) {
            this.mImsi = "NO_IMSI";
        }
        if (this.mSn == null) {
            this.mSn = "NO_SERIAL_NUMBER";
        }
        if (this.mType == null) {
            this.mType = LegalProtocol.TextRequest.Type.ToS;
        }
        switch (this.mBackupResId) {
            case R.string.data_analytics_text:
                this.mType = LegalProtocol.TextRequest.Type.ADA;
                break;
            case R.string.end_user_license_agreement_text:
                this.mType = LegalProtocol.TextRequest.Type.EULA;
                break;
            default:
                this.mType = LegalProtocol.TextRequest.Type.ToS;
                break;
        }
        // Privacy sub-pages show only their local text plus a link to the full policy
        if (this.mTypeString != null) {
            if (this.mTypeString.equals(FULL_PRIVACY_TYPE)) {
                this.mType = LegalProtocol.TextRequest.Type.Privacy;
            } else if (this.mTypeString.equals(LOCATION_TYPE)) {
                this.mType = null;
                this.mShowPrivacyLink = true;
            } else if (this.mTypeString.equals(COLLECTION_TYPE)) {
                this.mType = null;
                this.mShowPrivacyLink = true;
            } else if (this.mTypeString.equals(TRACKING_TYPE)) {
                this.mType = null;
                this.mShowPrivacyLink = true;
            } else if (this.mTypeString.equals(SECURITY_TYPE)) {
                this.mType = null;
                this.mShowPrivacyLink = true;
            } else if (this.mTypeString.equals(CONTACT_TYPE)) {
                this.mType = null;
                this.mShowPrivacyLink = true;
            } else if (this.mTypeString.equals(TOS_TYPE)) {
                this.mType = LegalProtocol.TextRequest.Type.ToS;
                this.mShowPrivacyLink = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        new SetupUtility.showNavBarButtonTask(this).execute(new Void[0]);
        // The first start follows onCreate, which has already dealt with the network, so only
        // later starts act on mWaitingForNetwork.
        if (this.mFirstStart) {
            this.mFirstStart = false;
        } else if (this.mWaitingForNetwork) {
            // Back from the Wi-Fi picker: request the text if now connected, otherwise give up
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                finish();
            } else {
                requestLegal();
                this.mWaitingForNetwork = false;
            }
        }
    }

    /**
     * Listens for the services-started broadcast so the request is sent again when background
     * services restart. onDestroy unregisters it through its flag.
     */
    public void registerRestartReceiver() {
        IntentFilter actionFilter = new IntentFilter(Actions.SERVICES_STARTED);
        registerReceiver(this.mReceiver, actionFilter);
        this.mReceiverRegisterd = true;
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Stores the shown text, the scroll position and whether progress is showing, for onCreate to
     * restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TEXT, this.mTextView.getText().toString());
        // Converts the scroll position into a character offset, so the same text can be found
        // again after the layout changes, for example after rotation.
        int offset = this.mTextView.getOffsetForPosition(0.0f, findViewById(R.id.scroller).getScrollY());
        outState.putInt(SCROLL_POS, offset);
        outState.putBoolean("progress_showing", this.mProgressShowing);
    }

    /**
     * Back cancels the screen with RESULT_CANCELED without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Undoes what onCreate set up, with each step guarded by the flag that records it was done.
     */
    @Override
    protected void onDestroy() {
        if (this.mProgressShowing) {
            dismissDialog(PROGRESS_DIALOG_ID);
        }
        if (this.mReceiverRegisterd) {
            unregisterReceiver(this.mReceiver);
            this.mReceiverRegisterd = false;
        }
        if (this.mLegalTextReceiverRegistered) {
            unregisterReceiver(this.mLegalTextReceiver);
            this.mLegalTextReceiverRegistered = false;
        }
        if (ActivityInstance.getInstance() == this) {
            ActivityInstance.setInstance(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void registerLegalTextReceiver() {
        IntentFilter intentFilter = new IntentFilter(Actions.CCE_GET_LEGAL_TEXT_RESPONSE);
        registerReceiver(this.mLegalTextReceiver, intentFilter);
        this.mLegalTextReceiverRegistered = true;
    }

    /**
     * Builds the two managed dialogs and returns null for any other id. The progress dialog cannot
     * be cancelled by the user and clears mProgressShowing when dismissed. The error message
     * depends on mType (ToS, Privacy, otherwise generic), and dismissing the error dialog finishes
     * the screen, so a failed fetch ends the reader once the user closes the error.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        AlertDialog ad = null;
        if (id == PROGRESS_DIALOG_ID) {
            final ProgressDialog pd = new ProgressDialog(this);
            ad = pd;
            pd.setMessage(getString(R.string.downloading_terms));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LegalReaderActivity.this.mProgressShowing = false;
                }
            });
        } else if (id == ERROR_DIALOG_ID) {
            int error = R.string.legal_error;
            if (LegalProtocol.TextRequest.Type.ToS == this.mType) {
                error = R.string.terms_error;
            } else if (LegalProtocol.TextRequest.Type.Privacy == this.mType) {
                error = R.string.privacy_error;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setIcon(android.R.drawable.ic_dialog_alert).setMessage(error).setTitle(R.string.legal_error_title).setPositiveButton(R.string.ok, null);
            ad = builder.create();
            ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LegalReaderActivity.this.finish();
                }
            });
        }
        return ad;
    }
}
