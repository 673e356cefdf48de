/*
 * Drives a multi-screen device setup flow on Android as a state machine: a SetupFSMContext bound
 * to this object picks the order of steps, and the show* methods launch each step's activity with
 * startActivityForResult using that step's request code. Activities forward their lifecycle calls
 * and results here, and onActivityResult hands them to the context, which chooses the next step.
 * Several steps skip themselves when already visited or when no activity resolves, by feeding a
 * synthetic result straight back into the context. Device-type flags are computed once by init on
 * a background thread after a controller activity is registered, and a registered Handler is told
 * when that finishes. Flags, visited bits and the state stack survive Serializable save and
 * restore, with the stack written as indexes of the context's states.
 */
package com.motorola.blur.fsm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.privacy.TosActivity;
import com.motorola.blur.setup.BackupRestoreActivity;
import com.motorola.blur.setup.BlurAppSetup;
import com.motorola.blur.setup.CongratsActivity;
import com.motorola.blur.setup.CreateBlurAccountActivity;
import com.motorola.blur.setup.HuxEmailWrapperActivity;
import com.motorola.blur.setup.LocationConsentActivity;
import com.motorola.blur.setup.QASilentLogin;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SetupUtility;
import com.motorola.blur.setup.SilentBlurUtility;
import com.motorola.blur.setup.SkipSetupActivity;
import com.motorola.blur.setup.SplashScreenActivity;
import com.motorola.blur.util.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The non-transient flags and visited bits go through default serialization, while the state
 * machine, which is transient, is written and rebuilt by writeObject and readObject below. The
 * context, activity, intent and handler references are transient, so they are null after a restore
 * until a controller is registered again.
 */
public class SetupFSM implements Serializable {
    /**
     * For saved instance state
     */
    private static final long serialVersionUID = 1L;

    private static final String TAG = BlurAppSetup.TAG;

    // constants from other app
    private static final String GLS_BACKUP_CLASS_NAME = "com.google.android.gsf.login.SyncIntroActivity";
    /**
     * Together with GLS_BACKUP_CLASS_NAME this names the explicit component that showGoogleBackup
     * starts, so that step needs this package and class to exist on the device.
     */
    private static final String GLS_PACKAGE_NAME = "com.google.android.gsf.login";
    /**
     * Account type passed to AccountManager by showGoogleBackup; only accounts of this type decide
     * whether the backup step is launched.
     */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String EXTRA_AUTH_ACCOUNT = "authAccount";
    private static final String EXTRA_CONFIRM_CREDENTIALS = "confirmCredentials";
    private static final String EXTRA_ADD_ACCOUNT = "addAccount";
    /**
     * Intent extra that checkStartRootActivity sets to 1 once it has cleared the state stack, so a
     * later check against the same intent does not clear it again.
     */
    private static final String EXTRA_OLDINST = "com.motorola.blur.setup.old_inst";

    /**
     * When this boolean extra is true on an intent that also has an action, checkStartRootActivity
     * clears the state stack.
     */
    public static final String EXTRA_NEED_RESET_FSM = "need_reset_fsm";
    public static final String SETUPACTION_MANAGE = "com.motorola.blur.setup.ACTION_MANAGE";


    public static final String FROM_HOME = "fromHome";

    public static final String INITIAL_SETUP = "initial_setup";

    public static final String ACTION_DEVICE_ADMIN = "com.motorola.blur.adminfeed.ACTIVATE_DEVICE_ADMIN";

    public static final String EXTERNAL_LAUNCH =
            "com.motorola.blur.ACTION_LAUNCH_MOTO_SERVICE_AGREEMENT";

    /**
     * canGoBack returns true only when the activity's launch intent carries this extra as true;
     * createBackgroundBlurAccount sets it on the intent it starts.
     */
    public static final String EXTRA_CALL_FROM_MAIN = "call_from_main";

    public static final String EXTRA_FIRST_RUN = "firstRun";

    public static final String EXTRA_ALLOW_SKIP = "allowSkip";

    public static final String ACTION_ACCOUNT_INTRO = "com.google.android.accounts.AccountIntro";

    public static final String ACTION_PERFORM_CDMA_PROVISIONING = "com.android.phone.PERFORM_CDMA_PROVISIONING";

    /**
     * Request values understood by logOnStartStop; any other value is logged as an unknown
     * start/stop.
     */
    public static final int LogStartActivity = 0;
    public static final int LogStopActivity = 1;

    /**
     * Request codes passed to startActivityForResult and, for skipped steps, fed directly to
     * OnActivityResult. Codes 1 to 16 and 24 line up with the visited bits below, each bit being 1
     * shifted left by the code; for example MOT_TOS is 3 and MOT_TOS_VISITED is 0x8.
     */
    public static final int WELCOME_SCREEN = 1;
    public static final int MOT_SPLASH_SCREEN = 2;
    public static final int MOT_TOS = 3;
    public static final int START_BUA_INTRO = 4;
    public static final int START_BUA = 5;
    public static final int BACKGROUND_BLUR = 6;
    public static final int DEFERRED_SETUP = 7;
    public static final int SERVICE_CHOOSER = 8;
    public static final int RESTORE_MOTO_ID = 9;
    public static final int CONGRATS = 10;
    public static final int ADD_SINGLE_ACCOUNT_DONE = 11;
    public static final int SIM_ACTIVATION = 12;
    public static final int HUX_EMAIL_WRAPPER = 13;
    public static final int GOOGLE_LOGIN_REQUEST = 14;
    public static final int GAMS_HELPER_ACCOUNT_TYPE = 14;
    public static final int START_HUX_BUA = 15;
    public static final int START_AAB_SYNC = 16;
    public static final int DATASWITCH_DATA_SETTINGS = 17;
    public static final int SILENT_SETUP_QA = 18;
    public static final int LOCATION_CONSENT = 19;
    public static final int GOOGLE_BACKUP = 20;
    public static final int MULTI_GOOGLE_BACKUP = 21;
    public static final int CHECK_UPDATE = 22;
    public static final int DEVICE_ADMIN = 23;
    public static final int CDMA_PROVISIONING = 24;

    /**
     * Custom result codes above Activity.RESULT_FIRST_USER, which is 1, so RESULT_NEXT is 2,
     * RESULT_NEXT_5 is 7, RESULT_BACK_KEY is 8 and RESULT_BACK_5 is 13; none collides with
     * RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_NEXT = Activity.RESULT_FIRST_USER + 1;
    public static final int RESULT_NEXT_1 = Activity.RESULT_FIRST_USER + 2;
    public static final int RESULT_NEXT_2 = Activity.RESULT_FIRST_USER + 3;
    public static final int RESULT_NEXT_3 = Activity.RESULT_FIRST_USER + 4;
    public static final int RESULT_NEXT_4 = Activity.RESULT_FIRST_USER + 5;
    public static final int RESULT_NEXT_5 = Activity.RESULT_FIRST_USER + 6;
    public static final int RESULT_BACK_KEY = Activity.RESULT_FIRST_USER + 7;
    public static final int RESULT_BACK_1 = Activity.RESULT_FIRST_USER + 8;
    public static final int RESULT_BACK_2 = Activity.RESULT_FIRST_USER + 9;
    public static final int RESULT_BACK_3 = Activity.RESULT_FIRST_USER + 10;
    public static final int RESULT_BACK_4 = Activity.RESULT_FIRST_USER + 11;
    public static final int RESULT_BACK_5 = Activity.RESULT_FIRST_USER + 12;

    /**
     * Single-bit flags ORed into mVisitedBits; each must stay a distinct power of two so
     * hasVisited can test one step without seeing another.
     */
    public static final long WELCOME_SCREEN_VISITED = 0x00000002L;
    public static final long MOT_SPLASH_SCREEN_VISITED = 0x00000004L;
    public static final long MOT_TOS_VISITED = 0x00000008L;
    public static final long START_BUA_INTRO_VISITED = 0x00000010L;
    public static final long START_BUA_VISITED = 0x00000020L;
    public static final long BACKGROUND_BLUR_VISITED = 0x00000040L;
    public static final long DEFERRED_SETUP_VISITED = 0x00000080L;
    public static final long SERVICE_CHOOSER_VISITED = 0x00000100L;
    public static final long RESTORE_MOTO_ID_VISTED = 0x00000200L;
    public static final long CONGRATS_VISTED = 0x00000400L;
    public static final long ADD_SINGLE_ACCOUNT_DONE_VISITED = 0x00000800L;
    public static final long SIM_ACTIVATION_VISITED = 0x00001000L;
    public static final long HUX_EMAIL_WRAPPER_VISITED = 0x00002000L;
    public static final long GOOGLE_LOGIN_REQUEST_VISITED = 0x00004000L;
    public static final long START_HUX_BUA_VISITED = 0x00008000L;
    public static final long START_AAB_SYNC_VISITED = 0x00010000L;
    /**
     * Bit 24, matching CDMA_PROVISIONING's request code of 24 under the same shift pattern.
     */
    public static final long CDMA_PROVISIONING_VISITED = 0x01000000L;

    private boolean mSilentRegistrationRequired;
    private boolean mDeferredRegistrationRequired;
    private boolean mTabletFlow;
    private boolean mVerizonFlow;
    private boolean mEmaraFlatRatePlan;
    private boolean mReady2GoFlow;
    private boolean mTosAccepted;
    private boolean mRestoreMotoId;
    private boolean mAddSingleAccount;
    private int mCongratsBackgroundResId;
    private boolean mChooserAllowed;
    /**
     * OR of the *_VISITED bits for steps already shown; starts at 0, is serialized, and is read by
     * the show* methods to decide whether to skip a step.
     */
    private long mVisitedBits;
    private boolean mShowWelcomeLayout;
    private boolean mShowGoogleSetup;
    private boolean mReady2GoComplete;
    private boolean mGoogleAccountCreated;
    private boolean mGoogleAccountPresent;
    /**
     * Copied into the is_initial_setup_flow extra by addExtraIsInitialSetupFlow and into the
     * INITIAL_SETUP extra by showTermsOfService.
     */
    private boolean mExtraIsInitialSetupFlow;
    // this extra is only used by QA to test the setup. The purpose is use the setup
    // back ground environment during testing.
    private boolean mBackgroundSetupForQA;

    /**
     * Application context captured when a controller is set before init has run; init reads it on
     * the background thread, so it does not depend on any one activity staying alive.
     */
    private transient Context mControllerContext = null;
    private transient Activity mControllerActivity = null;

    private transient Intent mSkipSetupExtra = null;

    /**
     * Volatile because registerInitHandler writes these on the caller's thread while
     * notifyInitHandler may read them from the background init task; a code of -1 means no handler
     * is registered.
     */
    private transient volatile Handler mHandlerCallback = null;
    private transient volatile int mHandlerCode = -1;

    /**
     * Lazily built map from state name to its index in the context's state table, used only by
     * writeObject; being transient, it is rebuilt after a restore when next needed.
     */
    private transient HashMap<String, Integer> mStateMap;
    /**
     * Transient because it is serialized by hand; readObject always creates a fresh one bound to
     * this object.
     */
    private transient SetupFSMContext mFSM;

    /**
     * Set once init has finished; the device-flag getters log an error when read before then, and
     * the task in setControllerActivity skips init when it is already true. It is serialized, so a
     * restored object does not run init again.
     */
    private AtomicBoolean mInit;

    /**
     * Stream that forwards the FSM debug output to the logger.
     */
    private class debugOutputStream extends OutputStream {
        /**
         * Logs a lone byte as its decimal value, not as a character.
         */
        public void write(int oneByte) throws IOException {
            Logger.i(TAG, Integer.toString(oneByte));
        }

        public void write(byte[] buffer) throws IOException {
            write(buffer, 0, buffer.length);
        }

        /**
         * Decodes the byte range with the platform default charset and trims whitespace, including
         * a trailing line break; chunks that are blank after trimming produce no log entry, so
         * bare line breaks from println do not show up as empty lines.
         */
        public void write(byte[] buffer, int offset, int count) throws IOException {
            if (buffer.length > 0) {
                String output = new String(buffer, offset, count).trim();
                if (output.length() > 0) {
                    Logger.i(TAG, output);
                }
            }
        }
    }

    /**
     * mChooserAllowed, mShowWelcomeLayout and mShowGoogleSetup start true and every other flag
     * false; device-specific values are only filled in later by init. The new SetupFSMContext is
     * bound to this object and its debug trace is routed to the logger.
     */
    public SetupFSM() {
        mInit = new AtomicBoolean(false);
        mGoogleAccountCreated = false;
        mSilentRegistrationRequired = false;
        mDeferredRegistrationRequired = false;
        mTabletFlow = false;
        mVerizonFlow = false;
        mEmaraFlatRatePlan = false;
        mReady2GoFlow = false;
        mReady2GoComplete = false;
        mGoogleAccountCreated = false;
        mGoogleAccountPresent = false;
        mTosAccepted = false; 
        mRestoreMotoId = false;
        mAddSingleAccount = false;
        mCongratsBackgroundResId = 0;
        mChooserAllowed = true;
        mVisitedBits = 0L;
        mShowWelcomeLayout = true;
        mShowGoogleSetup = true;
        mExtraIsInitialSetupFlow = false;
        mBackgroundSetupForQA = false;
        mFSM = new SetupFSMContext(this);
        if (mFSM != null) {
            setLoggerHandler();
        }
    }

    /**
     * Turns on the context's debug trace and sends it through a PrintStream with autoflush on, so
     * trace output reaches the logger as it is printed; readObject calls this again because the
     * restored context is a new object.
     */
    public void setLoggerHandler() {
        mFSM.setDebugFlag(true);
        mFSM.setDebugStream(new PrintStream(new debugOutputStream(), true));
    }

    /**
     * Initialization
     * 
     * @param ctxt
     * @param intent launch intent
     */
    private void init(Context ctxt, Intent intent) {
        // Guarded by mInit so the work runs once; it is called from the AsyncTask in
        // setControllerActivity, so everything here runs off the UI thread. Flags are read first,
        // stored preferences reset, and only at the end is mInit set and the handler told, so a
        // handler never fires before the flags are ready.
        if (!mInit.get()) {
            ctxt.getContentResolver();
            // Determine device type for this platform
            SilentBlurUtility.getSetupTypeFromBuild(ctxt);

            // Check silent registration flag
            mSilentRegistrationRequired = SilentBlurUtility.isSilentRegistrationRequired(ctxt);
            mDeferredRegistrationRequired = SilentBlurUtility.isBlurSetupDeferred(ctxt);
            Logger.i(TAG, "mSilentRegistrationRequired: ", mSilentRegistrationRequired);
            Logger.i(TAG, "mDeferredRegistrationRequired: ", mDeferredRegistrationRequired);
            mVerizonFlow = SetupUtility.isVerizonFlow(ctxt);
            mTabletFlow = SetupUtility.isTabletFlow();
            mEmaraFlatRatePlan = SetupUtility.isEmaraFlow(ctxt);
            mShowGoogleSetup = SetupUtility.isShowGoogleSetup(ctxt);
            try {
                // Resets the stored TOS acceptance to false; the write itself is done by another
                // AsyncTask, and an exception here is only logged so the rest of init still runs.
                setTosAccepted(ctxt,false);
            } catch (Exception e) {
                Logger.e(TAG, "exception: ", e.getMessage());
            }
            // Clear the system update request flag
            if (!mDeferredRegistrationRequired) {
                // Clears the stored system update request unless setup is deferred, the same step
                // checkDeferredRegistrationRequired performs; commit writes synchronously, which
                // is fine on this background thread.
                SharedPreferences settings = ctxt.getSharedPreferences("DeviceSetup",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", false);
                editor.commit();
            }

            /*
             * Set default privacy Policy Profile
             */
            String defaultProfile = ctxt.getResources().getString(
                    R.string.default_privacy_policy);
            // Applies the privacy profile named by the default_privacy_policy string resource.
            SetupUtility.setPrivacyProfile(defaultProfile, false, ctxt);

            // Outside the tablet flow, the platform's SetupWizardActivity component is disabled
            // through SetupUtility.
            if (! isTabletFlow()) {
                // disable the stock SetupWizardActivity outside the tablet flow
                if (SetupUtility.disableComponent(ctxt.getPackageManager(), "com.android.setupwizard",
                        "com.android.setupwizard.SetupWizardActivity", true)) {
                }
            }

            // mInit is set before notifying, so a handler that reacts to the message and then
            // reads the flags finds init complete.
            mInit.compareAndSet(false, true);
            notifyInitHandler();
        }
    }

    /**
     * Fills mStateMap by asking the context for the state at index 0, 1, 2 and so on until valueOf
     * throws ArrayIndexOutOfBoundsException. With three states the map ends with the first name
     * mapped to 0, the second to 1, the third to 2, and the fourth call ends the loop. Does
     * nothing when the map already exists.
     */
    private void initStateMap() {
        if (mStateMap == null) {
            int pos = 0;
            mStateMap = new HashMap<String, Integer>();

            try {
                while (true) {
                    SetupFSMContext.SetupFSMState state = mFSM.valueOf(pos);
                    mStateMap.put(state.getName(), pos);
                    pos++;
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                // eventually we will run out of indexes so then we have the map done
            }
        }
    }

    /**
     * Stores one handler and message code, replacing any previous registration. If init has
     * already finished the message is sent at once; otherwise init sends it when done, so a caller
     * is notified whether it registers before or after init completes.
     */
    public void registerInitHandler(Handler handler, int code) {
        mHandlerCallback = handler;
        mHandlerCode = code;

        if (mInit.get()) {
            notifyInitHandler();
        }
    }

    /**
     * Clears only when the given handler is the one currently registered, so an unregister from an
     * older caller does not remove a newer registration.
     */
    public void unregisterInitHandler(Handler handler) {
        if (mHandlerCallback == handler) {
            mHandlerCallback = null;
            mHandlerCode = -1;
        }
    }

    /**
     * sendEmptyMessage queues the message on the handler's own thread, so this can be called from
     * the background init task.
     */
    private void notifyInitHandler() {
        if (mHandlerCallback != null) {
            mHandlerCallback.sendEmptyMessage(mHandlerCode);
        }
    }

    public void start() {
        mFSM.Start();
    }

    public void onNext(Activity activity) {
        mFSM.OnNext(activity);
    }

    public void onNext(Activity activity, int resultCode) {
        mFSM.OnNext(activity, resultCode);
    }

    public void onBack(Activity activity) {
        mFSM.OnBack(activity);
    }

    /**
     * A null launch intent counts as not allowed to go back.
     */
    public boolean canGoBack(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.getBooleanExtra(EXTRA_CALL_FROM_MAIN, false);
    }

    public void onCreate(Activity activity) {
        Logger.d(TAG, "onCreate: class=", activity.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
        logOnStartStop(LogStartActivity, activity);
        // onStart logs and then lets the context react; onStop only logs and never reaches the
        // context.
        mFSM.OnStartActivity(activity);
    }

    public void onStop(Activity activity) {
        logOnStartStop(LogStopActivity, activity);
    }

    /**
     * Called by finish and finishWithResult after the activity has been finished, so the context
     * learns of every finish done through those two methods.
     */
    protected void onFinish(Activity activity) {
        Logger.d(TAG, "onFnish: class=", activity.getClass().getSimpleName());
        mFSM.OnFinish(activity);
    }

    public void onDestroy(Activity activity) {
        Logger.d(TAG, "onDestroy: class=", activity.getClass().getSimpleName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult: class=", activity.getClass().getSimpleName(),
                "; requestCode=", requestCode,
                "; resultCode=", resultCode);
        mFSM.OnActivityResult(activity, requestCode, resultCode, data);
    }

    public void onClick(Activity activity, View target) {
    }

    /**
     * Finishes first and then notifies the context; finishWithResult sets the result before
     * finishing so the caller of startActivityForResult receives it.
     */
    public void finish(Activity activity) {
        activity.finish();
        onFinish(activity);
    }

    public void finishWithResult(Activity activity, int result) {
        activity.setResult(result);
        activity.finish();
        onFinish(activity);
    }

    /*
     * activityFinish is for cleanup for interim activity which SetupFSM
     * operates.
     */
    public void activityFinish(Activity activity) {
        // Unlike finish, neither this nor setResult below notifies the context.
        activity.finish();
    }

    /*
     * This setResult is for cleanup interim activity which SetupFSM operates.
     */
    public void setResult(Activity activity, int result) {
        activity.setResult(result);
    }

    public void showSplashScreen(Activity activity) {
        // When the splash bit is set, RESULT_OK for MOT_SPLASH_SCREEN is reported to the context
        // directly, so the flow moves on as if the screen had been shown and closed.
        if (!hasVisited(MOT_SPLASH_SCREEN_VISITED)) {
            Logger.i(TAG, "Launching Splash");
            Intent intent = new Intent(activity, SplashScreenActivity.class);
            activity.startActivityForResult(intent, MOT_SPLASH_SCREEN);
        } else {
            mFSM.OnActivityResult(activity, SetupFSM.MOT_SPLASH_SCREEN, Activity.RESULT_OK, null);
        }
    }

    public void showTermsOfService(Activity activity) {
        Logger.i(TAG, "Launching TOS");
        Intent intent = new Intent();
        intent.setClass(activity, PrivacyPolicyActivity.class);
        // The privacy policy activity is told under INITIAL_SETUP whether this is the initial
        // setup flow.
        intent.putExtra(INITIAL_SETUP, isExtraIsInitialSetupFlow());
        activity.startActivityForResult(intent, MOT_TOS);
    }

    public void tabletSetupComplete(Activity activity) {
        SetupUtility.tabletSetupComplete(activity);
    }

    public void showBUAIntro(Activity activity) {
        Logger.i(TAG, "Launching BUA Intro");
        Intent intent = new Intent(activity.getResources().getString(R.string.action_bua_intro));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Pattern shared by the BUA, Hux BUA and SIM activation steps: when the step was visited
        // or no activity resolves the action string from resources, RESULT_OK for the step's
        // request code goes straight to the context instead of launching.
        if (hasVisited(START_BUA_INTRO_VISITED) || !SetupUtility.isIntentAvailable(activity, intent)) {
            Logger.e(TAG, "BUA Intro skipped");
            mFSM.OnActivityResult(activity, SetupFSM.START_BUA_INTRO, Activity.RESULT_OK, null);
        } else {
            activity.startActivityForResult(intent, START_BUA_INTRO);
        }
    }

    public void showBUA(Activity activity) {
        Logger.i(TAG, "Launching BUA");
        final Resources resources = activity.getResources();
        Intent intent = new Intent(resources.getString(R.string.action_bua));
        // The BUA target gets a boolean extra, keyed by a resource string, saying it was started
        // from setup; SINGLE_TOP reuses an instance already on top of the task.
        intent.putExtra(resources.getString(R.string.action_bua_extra_from_setup), true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (hasVisited(START_BUA_VISITED) || !SetupUtility.isIntentAvailable(activity, intent)) {
            Logger.e(TAG, "BUA app skipped");
            mFSM.OnActivityResult(activity, SetupFSM.START_BUA, Activity.RESULT_OK, null);
        } else {
            activity.startActivityForResult(intent, START_BUA);
        }
    }

    public void showBUAMedia(Activity activity) {
        Logger.i(TAG, "Launching Hux BUA");
        Intent intent = new Intent(activity.getResources().getString(R.string.action_bua_media));

        if (hasVisited(START_HUX_BUA_VISITED) || !SetupUtility.isIntentAvailable(activity, intent)) {
            Logger.e(TAG, "HUX BUA app skipped");
            mFSM.OnActivityResult(activity, SetupFSM.START_HUX_BUA, Activity.RESULT_OK, null);
        } else {
            activity.startActivityForResult(intent, START_HUX_BUA);
        }
    }

    public void showSkipSetup(Activity activity, Intent data) {
        Logger.i(TAG, "Launching Skip Setup");
        Intent intent = new Intent(activity, SkipSetupActivity.class);
        // Forwards is_initial_setup_flow from the result data, defaulting to true when the data
        // lacks it; with null data the extra is left off entirely.
        if (data != null) {
            intent.putExtra("is_initial_setup_flow", data.getBooleanExtra("is_initial_setup_flow", true));
        }
        activity.startActivityForResult(intent, SetupFSM.DEFERRED_SETUP);
    }

    public void showCheckUpdate(Activity activity) {
        Logger.i(TAG, "Launching Check Update");
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.deviceinfo.CheckUpdate");
        // Explicit component in the settings package, given the initial-setup flag from
        // mExtraIsInitialSetupFlow.
        addExtraIsInitialSetupFlow(intent);
        activity.startActivityForResult(intent, SetupFSM.CHECK_UPDATE);
    }

    public void showCongrats(Activity activity) {
        Logger.i(TAG, "Launching Congrats");
        Intent intent = new Intent();
        int backgroundRes = getBackgroundResId();
        // The background resource goes in EXTRA_SHORTCUT_ICON_RESOURCE only when positive; the
        // default of 0 means no extra is passed.
        if (backgroundRes > 0) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, backgroundRes);
        }
        intent.setClassName(activity, CongratsActivity.class.getName());
        activity.startActivityForResult(intent, SetupFSM.CONGRATS);
    }

    public void showLocationConsent(Activity activity) {
        Logger.i(TAG, "Launching Location Consent");
        Intent intent = new Intent();
        intent.setClassName(activity, LocationConsentActivity.class.getName());
        activity.startActivityForResult(intent, SetupFSM.LOCATION_CONSENT);
    }

    public void showSimActivation(Activity activity) {
        Logger.i(TAG, "Launching SIM Activation");
        Intent intent = new Intent(activity.getResources().getString(
                R.string.action_sim_activation));

        if (hasVisited(SIM_ACTIVATION_VISITED) || !SetupUtility.isIntentAvailable(activity, intent)) {
            Logger.e(TAG, "SIM activiation skipped");
            mFSM.OnActivityResult(activity, SetupFSM.SIM_ACTIVATION, Activity.RESULT_OK, null);
        } else {
            activity.startActivityForResult(intent, SetupFSM.SIM_ACTIVATION);
        }
    }

    public void showHuxEmailWrapper(Activity activity) {
        Logger.i(TAG, "Launching HuxEmail wrapper");

        /*
         * The Hux email action is only used to check that the email app is
         * present; the wrapper activity is what actually gets started.
         */
        Intent huxi = new Intent(activity.getResources().getString(R.string.action_hux_email));

        if (SetupUtility.isIntentAvailable(activity, huxi)) {
            Intent intent = new Intent(activity, HuxEmailWrapperActivity.class);
            activity.startActivityForResult(intent, SetupFSM.HUX_EMAIL_WRAPPER);
        } else {
            // there is no receiver for the Hux Email action intent, so skip
            // this step in the setup workflow
            Logger.e(TAG, "No HuxEmail receiver available so skipping HuxEmail wrapper");
            // A skipped wrapper reports RESULT_NEXT_1 rather than RESULT_OK as the other skipped
            // steps do, so the context receives this code for the skip.
            mFSM.OnActivityResult(activity, SetupFSM.HUX_EMAIL_WRAPPER, RESULT_NEXT_1, null);
        }
    }

    public void showCdmaOtaActivation(Activity activity) {
        Logger.i(TAG, "Now OTA CDMA Activation can be done");
        Intent intent = new Intent(ACTION_PERFORM_CDMA_PROVISIONING);
        // No resolve check is made here, so the provisioning action must resolve on the device or
        // startActivityForResult throws ActivityNotFoundException.
        activity.startActivityForResult(intent, SetupFSM.CDMA_PROVISIONING);
    }


    public void showGoogleSetup(Activity activity) {
        /*
         * If we have access to a AccountIntro activity and it is enabled,
         * let's start it. Otherwise just move on.
         */
        Logger.i(TAG, "Launching AccountIntro");
        Intent intent = new Intent(ACTION_ACCOUNT_INTRO);
        // Skipped with RESULT_OK for GOOGLE_LOGIN_REQUEST when the intro action does not resolve
        // or mShowGoogleSetup is false; otherwise launched with allowSkip and firstRun both set.
        if (!SetupUtility.isIntentAvailable(activity, intent) || (!mShowGoogleSetup)) {
            Logger.e(TAG, "AccountIntro receiver skipped - enabled=", mShowGoogleSetup);
            mFSM.OnActivityResult(activity, GOOGLE_LOGIN_REQUEST, Activity.RESULT_OK, null);
        } else {
            intent.putExtra(EXTRA_ALLOW_SKIP, true);
            intent.putExtra(EXTRA_FIRST_RUN, true);
            activity.startActivityForResult(intent, SetupFSM.GOOGLE_LOGIN_REQUEST);
        }
    }

    public void showDataRateSettings(Activity activity) {
        Logger.i(TAG, "Launching dataswitch DATASETTINGS");
        Intent intent = new Intent(
                activity.getResources().getString(R.string.action_dataswitch_datasettings));

        // Launched only when the action resolves; otherwise RESULT_OK for DATASWITCH_DATA_SETTINGS
        // goes to the context.
        if (SetupUtility.isIntentAvailable(activity, intent)) {
            activity.startActivityForResult(intent, SetupFSM.DATASWITCH_DATA_SETTINGS);
        } else {
            Logger.e(TAG, "dataswitch DATASETTINGS skipped");
            mFSM.OnActivityResult(activity, SetupFSM.DATASWITCH_DATA_SETTINGS, Activity.RESULT_OK,
                    null);
        }
    }

    public void showGoogleBackup(Activity activity) {
        /*
         * Start the google sync backup intro only if a google account exists.
         */
        AccountManager am = AccountManager.get(activity);

        Account[] accounts = am.getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        // With no account of that type nothing is started and no result reaches the context. With
        // one or more, the first account returned is passed by name, with credential confirmation
        // off and adding an account allowed.
        if (accounts.length > 0) {

            Intent intent = new Intent();
            intent.setClassName(GLS_PACKAGE_NAME, GLS_BACKUP_CLASS_NAME);
            // find existing account to sync to:
            intent.putExtra(EXTRA_CONFIRM_CREDENTIALS, false);
            intent.putExtra(EXTRA_AUTH_ACCOUNT, accounts[0].name);
            intent.putExtra(EXTRA_ADD_ACCOUNT, true);
            intent.putExtra(EXTRA_FIRST_RUN, true);
            activity.startActivityForResult(intent, SetupFSM.GOOGLE_BACKUP);
        }
    }

    public void showMultipleGoogleBackup(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BackupRestoreActivity.class);
        // Launches the in-app backup and restore screen with no visited or resolve check.
        activity.startActivityForResult(intent, SetupFSM.MULTI_GOOGLE_BACKUP);

    }

    public void createBackgroundBlurAccount(Activity activity) {
        Logger.i(TAG, "Launching CBBAA");
        SharedPreferences settings = activity.getSharedPreferences("DeviceSetup",
                Context.MODE_PRIVATE);
        // The stored motoIdRestore preference is passed on, defaulting to true when it was never
        // written; EXTRA_CALL_FROM_MAIN makes canGoBack return true for the started activity.
        activity.startActivityForResult(new Intent(activity, CreateBlurAccountActivity.class)
                .putExtra(EXTRA_CALL_FROM_MAIN, true).putExtra(
                        "motoIdRestore",
                        settings.getBoolean("motoIdRestore", true)),
                SetupFSM.BACKGROUND_BLUR);
    }

    public void checkDeferredRegistrationRequired(Activity activity) {
        // Same clearing as in init, but driven by the current deferred flag so it can run again
        // after init; commit here blocks the calling thread.
        if (!isDeferredRegistrationRequired()) {
            SharedPreferences settings = activity.getSharedPreferences("DeviceSetup",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", false);
            editor.commit();
        }
    }

    public void disableBackgroundBlur(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        SetupUtility.disableBackgroundBlur(activity, pm);
    }

    private void addExtraIsInitialSetupFlow(Intent intent) {
        intent.putExtra("is_initial_setup_flow", mExtraIsInitialSetupFlow);
    }

    /**
     * Throws instead of returning null, so callers such as isTosShownDuringSetup and
     * isShowSplashScreen fail at once when no controller is registered.
     */
    public Activity getControllerActivity() {
        if (mControllerActivity == null) {
            throw new NullPointerException("ControllerActivity is currently null");
        }

        return mControllerActivity;
    }

    public boolean isSystemUpdateCase(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE);
        // Defaults to false when the key was never written; init and
        // checkDeferredRegistrationRequired reset it to false.
        boolean bSystemUpdate = settings.getBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", false);
        Logger.i(TAG, "R2GDebug: Is system update: ", bSystemUpdate);
        return bSystemUpdate;
    }

    public void setControllerWithoutInitFSM(Activity activity) {
        setControllerActivity(activity, false);
    }

    public void setControllerActivity(Activity activity) {
        setControllerActivity(activity, true);
    }

    /**
     * Moves the controller role: the previous controller is told it no longer controls and the new
     * one that it does, so both must implement SetupActivityInterfaceFSM or the cast throws
     * ClassCastException. Passing null only clears the role. With initFSM true, init runs on a
     * background AsyncTask and the fields are then dumped to the log.
     */
    @SuppressWarnings("unchecked")
    private void setControllerActivity(Activity activity, final boolean initFSM) {
        if (mControllerActivity != null) {
            ((SetupActivityInterfaceFSM) mControllerActivity).setIsController(false);
        }

        mControllerActivity = activity;

        if (activity != null) {
            ((SetupActivityInterfaceFSM) activity).setIsController(true);
            // The application context is captured only while uninitialized, since init is its only
            // reader.
            if (!mInit.get()) {
                Logger.i(TAG, "setControllerActivity - ", activity.getClass().getSimpleName());
                mControllerContext = activity.getApplicationContext();
            }
            if (initFSM) {
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // The controller field is read again inside the task because it may have
                        // been replaced or cleared before the task ran.
                        if (mControllerActivity != null) {
                            if (!mInit.get()) {
                                init(mControllerContext, mControllerActivity.getIntent());
                            }
                            dumpData(TAG, SetupFSM.this);
                        } else {
                            Logger.i(TAG,
                                    "setControllerActivity().AsyncTask.doInBackground(): mControllerActivity == null");
                        }
                        return true;
                    }

                }.execute();
            }
        }
    }

    /**
     * These init-checked getters still return the flag before init; they only log an error, so
     * early callers get the constructor default of false.
     */
    public boolean isSilentRegistrationRequired() {
        if (!mInit.get()) {
            Logger.e(TAG, "isSilentRegistrationRequired() - not initialized!!!");
        }

        return mSilentRegistrationRequired;
    }

    public boolean isDeferredRegistrationRequired() {
        if (!mInit.get()) {
            Logger.e(TAG, "isDeferredRegistrationRequired() - not initialized!!!");
        }

        return mDeferredRegistrationRequired;
    }

    public boolean isEmaraFlatRatePlan() {
        if (!mInit.get()) {
            Logger.e(TAG, "isEmaraFlatRatePlan() - not initialized!!!");
        }

        return mEmaraFlatRatePlan;
    }

    public void setEmaraFlatRatePlan(boolean emaraFlatRatePlan) {
        this.mEmaraFlatRatePlan = emaraFlatRatePlan;
    }

    public boolean isVerizonFlow() {
        if (!mInit.get()) {
            Logger.e(TAG, "isVerizonFlow() - not initialized!!!");
        }

        return mVerizonFlow;
    }

    public void setVerizonFlow(boolean verizonFlow) {
        this.mVerizonFlow = verizonFlow;
    }

    /**
     * No init check here, although init sets this from SetupUtility.isTabletFlow.
     */
    public boolean isTabletFlow() {
        return mTabletFlow;
    }

    public void setTabletFlow(boolean tabletFlow) {
        this.mTabletFlow = tabletFlow;
    }

    public boolean isReady2GoFlow() {
        return mReady2GoFlow;
    }

    public void setReady2GoFlow(boolean ready2GoFlow) {
        this.mReady2GoFlow = ready2GoFlow;
    }

    public boolean isReady2GoComplete(Activity activity) {
       return SetupUtility.isReady2GoComplete(activity);
    }

    public int numGoogleAccountPresent(Activity activity) {
        int nNumberOfAccounts = SetupUtility.numGoogleAccountPresent(activity);
        Logger.i(TAG, "R2GDebug: Number of Google Accounts: ", nNumberOfAccounts);
        return nNumberOfAccounts;
    }

    public boolean isChooserAllowed() {
        return mChooserAllowed;
    }

    public void setChooserAllowed(boolean chooserAllowed) {
        this.mChooserAllowed = chooserAllowed;
    }

    public int getBackgroundResId() {
        return mCongratsBackgroundResId;
    }

    public void setBackgroundResId(int congratsBackgroundResId) {
        this.mCongratsBackgroundResId = congratsBackgroundResId;
    }

    public boolean isShowWelcomeLayout() {
        return mShowWelcomeLayout;
    }

    public void setShowWelcomeLayout(boolean showWelcomeLayout) {
        this.mShowWelcomeLayout = showWelcomeLayout;
    }

    public boolean isGoogleAccountCreated() {
        Logger.i(TAG, "R2GDebug: Google account created: ", mGoogleAccountCreated);
        return mGoogleAccountCreated;
    }

    public void setGoogleAccountCreated(boolean mGoogleAccountCreated) {
        this.mGoogleAccountCreated = mGoogleAccountCreated;
    }

    public void setTosAccepted(Context context, boolean bTosAccepted) {
        this.mTosAccepted = bTosAccepted;
        // The field changes at once, while the stored preference is written later on a background
        // thread, so isTosAccepted, which reads the preference, can briefly return the earlier
        // value.
        new setTosAcceptedTask(context).execute(mTosAccepted);
    }

    public boolean isTosAccepted(Activity activity) {
        SharedPreferences sharedPref =
                activity.getSharedPreferences(PrivacyPolicyActivity.class.getName(),
                        Context.MODE_PRIVATE);
        Log.d(TAG , "isTosAccepted...tos.."+ sharedPref.getBoolean("TOS_ACCEPTED", false) );
        // Reads the preference file named after PrivacyPolicyActivity, defaulting to false; it
        // does not consult mTosAccepted.
        return sharedPref.getBoolean("TOS_ACCEPTED", false);
    }


   /**
   * Task to set tos accepted.
   */
  private class setTosAcceptedTask extends AsyncTask<Boolean, Void, Void> {
      /**
       * Holds the context given at construction; only the first argument passed to execute is
       * written.
       */
      private Context mContext;

      /**
       * @param context context used to open the shared preferences
       */
      public setTosAcceptedTask(Context context) {
          mContext = context;
      }

      @Override
      protected Void doInBackground(Boolean... bAccepted) {
          SharedPreferences sharedPref = mContext.getSharedPreferences(
                  PrivacyPolicyActivity.class.getName(), Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = sharedPref.edit();
          // commit blocks, but it runs in doInBackground so the UI thread is not held.
          editor.putBoolean("TOS_ACCEPTED",bAccepted[0]);
          editor.commit();
          return null;
      }

  }

    public boolean isTosShownDuringSetup() {
        // Both this and isShowSplashScreen read boolean resources through the controller activity,
        // so they throw NullPointerException when no controller is set.
        Activity context = getControllerActivity();
        Logger.i(TAG, "isTosShownDuringSetup() !!:" +
                context.getResources().getBoolean(R.bool.show_tos_acceptance_during_setup));
        return context.getResources().getBoolean(R.bool.show_tos_acceptance_during_setup);
    }

    public boolean isShowSplashScreen() {
        Activity context = getControllerActivity();
        return context.getResources().getBoolean(R.bool.show_splash_screen);
    }

    public boolean isShowGoogleSetup() {
        if (!mInit.get()) {
            Logger.e(TAG, "isShowGoogleSetup() - not initialized!!!");
        }
        return mShowGoogleSetup;
    }

    public boolean isLearnMoreLinkShown(Context context) {
        // When mEmaraFlatRatePlan is true the link is hidden whatever display_learn_more_link
        // says.
        return !mEmaraFlatRatePlan && context.getResources().getBoolean(R.bool.display_learn_more_link);
    }

    public void setRestorMotoId(boolean restore) {
        mRestoreMotoId = restore;
    }

    public boolean canRestoreMotoId() {
        return mRestoreMotoId;
    }

    public boolean isAddSingleAccount() {
        return mAddSingleAccount;
    }

    public void setAddSingleAccount(boolean AddSingleAccount) {
        this.mAddSingleAccount = AddSingleAccount;
    }

    public boolean isExtraIsInitialSetupFlow() {
        return mExtraIsInitialSetupFlow;
    }

    public void setExtraIsInitialSetupFlow(boolean extraIsInitialSetupFlow) {
        this.mExtraIsInitialSetupFlow = extraIsInitialSetupFlow;
    }

    public void setSkipSetupExtra(Intent intent) {
        mSkipSetupExtra = intent;
    }

    public Intent getSkipSetupExtra() {
        return mSkipSetupExtra;
    }

    public boolean getBackgroundSetupForQA() {
        return mBackgroundSetupForQA;
    }

    public void setBackgroundSetupForQA(boolean backgroundSetup) {
        mBackgroundSetupForQA = backgroundSetup;
    }

    /**
     * setVisited ORs bits in and clearVisited ANDs with the complement; with bits at 0x6,
     * clearVisited(0x4) leaves 0x2.
     */
    public void setVisited(long bit) {
        mVisitedBits |= bit;
    }

    public void clearVisited(long bit) {
        mVisitedBits &= ~bit;
    }

    public boolean hasVisited(long bit) {
        Logger.i(TAG, "hasVisited:bits=", Long.toHexString(mVisitedBits),
                "; bit=", Long.toHexString(bit));
        // For the defined bits, all below bit 63, the masked value is positive whenever any
        // requested bit is set; with a two-bit mask such as 0x6, one set bit is enough to return
        // true.
        return ((mVisitedBits & bit) > 0L);
    }

    /**
     * Uses the given intent, or the activity's own when null. The state stack is cleared only when
     * the intent has an action and either asks for it through EXTRA_NEED_RESET_FSM or is an
     * EXTERNAL_LAUNCH into TosActivity; an intent without an action never clears it.
     */
    public void checkStartRootActivity(Activity activity, Intent in) {
        final Intent intent = in != null ? in : activity.getIntent();
        final String action = intent.getAction();
        boolean needReset = intent.getBooleanExtra(EXTRA_NEED_RESET_FSM, false);
        boolean doReset = false;

        Logger.d(TAG, "checkStartRootActivity: Activity=", activity.getClass().getSimpleName(),
                "; Action=", action,
                "; needReset=", needReset);

        if (action != null) {
            if (needReset) {
                doReset = true;
            } else {
                if ((activity instanceof TosActivity) && action.equals(EXTERNAL_LAUNCH)) {
                    doReset = true;
                }
            }
            if (doReset) {
                // The marker extra makes the clear happen once per intent: the first call sees 0,
                // writes 1 and clears; a later call with the same intent sees 1 and leaves the
                // stack alone.
                int oldInst = intent.getIntExtra(EXTRA_OLDINST, 0);
                if (oldInst == 0) {
                    try {
                        intent.putExtra(EXTRA_OLDINST, 1);
                        // Ends only when popState throws EmptyStackException.
                        while (true) {
                            mFSM.popState();
                        }
                    } catch (EmptyStackException ese) {
                        /*
                         * Popping until the stack is empty clears all the
                         * states, since SetupFSMContext has no method for it.
                         */
                    }
                }
            }
        }
    }

    /**
     * writeObject from Serializable. Stores the state stack and the current
     * state as indexes into the state map.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Non-transient fields go first; the stack and current state follow as ints in the order
        // readObject reads them.
        out.defaultWriteObject();
        // The current state is saved first because popping changes it.
        ArrayList<SetupFSMContext.SetupFSMState> alPoppedState = new ArrayList<SetupFSMContext.SetupFSMState>();
        SetupFSMContext.SetupFSMState curState = mFSM.getState();
        initStateMap();
        // The state current after each pop is recorded, so the list runs top of stack first; any
        // exception ends the loop as an empty stack.
        try {
            while (true) {
                mFSM.popState();
                alPoppedState.add(mFSM.getState());
            }
        } catch (Exception e) {
            /* stack is empty */
        }
        int size = alPoppedState.size();

        // Pushing back from the end of the list restores the stack bottom first, leaving it as it
        // was; the saved current state is then put back.
        for (int i = size - 1; i >= 0; i--) {
            SetupFSMContext.SetupFSMState elem = alPoppedState.get(i);
            mFSM.setState(elem);
            mFSM.pushState(elem);
        }

        mFSM.setState(curState);
        // Writes the count, the index of each state bottom first, then the current state's index.
        // Example: A under B with C current gives the list [B, A] and writes 2, index of A, index
        // of B, index of C.
        out.writeInt(size);
        for (int i = size - 1; i >= 0; i--) {
            out.writeInt(mStateMap.get(alPoppedState.get(i).getName()));
        }
        // Indexes come from mStateMap, which follows valueOf, so the state table must keep the
        // same order when reading or saved indexes will name other states.
        out.writeInt(mStateMap.get(curState.getName()));
        Logger.i(TAG, "Serializable - SetupFSM.writeObject: fsmContext.State = ",
                mFSM.getState().getName());
    }

    /**
     * readObject from Serializable. Rebuilds the state stack and the current
     * state from the stored indexes and resets mFSM to the constructed fsm.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Field values first, matching defaultWriteObject.
        in.defaultReadObject();
        int size = in.readInt();
        // A new context is built because the old one was transient; pushing states in read order
        // rebuilds the stack bottom first, so reading 2, A, B, C pushes A then B and leaves C
        // current.
        mFSM = new SetupFSMContext(this);
        for (int i = 0; i < size; i++) {
            SetupFSMContext.SetupFSMState curState = mFSM.valueOf(in.readInt());
            mFSM.setState(curState);
            mFSM.pushState(curState);
        }
        mFSM.setState(mFSM.valueOf(in.readInt()));
        // Binds the new context to this restored object and turns its debug trace back on;
        // transient fields such as the controller stay null until set again.
        mFSM.setOwner(this);
        setLoggerHandler();
        Logger.i(TAG, "Serializable - SetupFSM.readObject: fsmContext.State = ",
                mFSM.getState().getName());
    }

    public void log(String msg) {
        Logger.d(TAG, msg);
    }

    /**
     * Prefixes the activity's simple class name with the start or stop label and logs it at debug
     * level.
     */
    public void logOnStartStop(int request, Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (request == LogStartActivity) {
            sb.append("OnStartActivity");
        } else if (request == LogStopActivity) {
            sb.append("OnStopActivity");
        } else {
            sb.append("Unknown Start/Stop Activity");
        }
        sb.append(": ").append(activity.getClass().getSimpleName());
        log(sb.toString());
    }

    /**
     * Logs each field declared on the object's own class, not inherited ones, skipping final and
     * transient fields; a null value or access failure is logged as a failure line and the dump
     * continues. For SetupFSM this covers the flags, mVisitedBits and mInit.
     */
    public static void dumpData(final String tag, final Object object) {
        Logger.i(tag, "dumpData - begin for class ", object.getClass().getSimpleName());
        for (Field field : object.getClass().getDeclaredFields()) {
            try {
                int modifier = field.getModifiers();
                if (!Modifier.isFinal(modifier)) {
                    if (!Modifier.isTransient(modifier)) {
                        Logger.i(tag, field.getName(), " = ", field.get(object).toString());
                    }
                }
            } catch (Exception e) {
                Logger.i(tag, field.getName(), " - failed to get field do to ", e.getMessage());
            }
        }
        Logger.i(tag, "dumpData - end for class ", object.getClass().getSimpleName());
    }

    public static void dumpTopActivity(ContextWrapper ctw) {
    }

    /**
     * Starts the QA silent login screen under SILENT_SETUP_QA with no visited or resolve check.
     */
    public void startQASilentLogin(Activity activity) {
        Intent intent = new Intent(activity, QASilentLogin.class);
        activity.startActivityForResult(intent, SetupFSM.SILENT_SETUP_QA);
    }
}
