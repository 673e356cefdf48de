/*
 * Base activity group for setup screens. It loads shared configuration flags, builds a common
 * options menu and sends each menu item to a system screen. It also offers helpers that subclasses
 * call to finish setup or hand off control. onCreate fills some static flags from the activity's
 * preferences once per process, and refreshes the silent-registration and CDMA flags on every
 * create. onCreateOptionsMenu reads those flags to choose which items to add, and
 * onOptionsItemSelected routes the ids it owns to private launchers and passes any other id to the
 * superclass. FinishSetupTask and launchSetupNotifyTask run setup-finishing and package-manager
 * work off the UI thread.
 */
package com.motorola.blur.setup;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.util.Logger;

public class SetupActivity extends ActivityGroup {
    /**
     * Read in onStart to hide the navigation bar back button, so hideBackButton must be called
     * before onStart to affect that showing.
     */
    private boolean mHideBackButton;
    /**
     * Cleared by hideConfigMenuItems; when false, onCreateOptionsMenu adds no items but still
     * returns true.
     */
    private boolean mShowConfigMenuItems = true;

    protected static final int HUX_EMAIL = 66;

    /**
     * Menu ids and request codes share one range starting at 50: the menu items take 50 to 55,
     * CAPTCHA_REQUEST and GOOGLE_AUTH take 56 and 57, and the fixed codes run from 58 to 67, so
     * every value stays distinct.
     */
    private static final int FIRST_MENU_ITEM = 50;
    protected static final int MAKE_EMERGENCY_CALL = FIRST_MENU_ITEM;

    protected static final int SET_UP_APN = MAKE_EMERGENCY_CALL + 1;
    protected static final int SET_UP_CLOUD = MAKE_EMERGENCY_CALL + 2;
    protected static final int SET_UP_WIFI = MAKE_EMERGENCY_CALL + 3;

    protected static final int SHOW_MEID = MAKE_EMERGENCY_CALL + 4;
    private static final int SET_UP_CANCEL = MAKE_EMERGENCY_CALL + 5;

    protected static final int GOOGLE_AUTH = MAKE_EMERGENCY_CALL + 7;

    protected static final int CAPTCHA_REQUEST = MAKE_EMERGENCY_CALL + 6;

    protected static final int BLUR_EMAIL_ACTIVITY = 58;
    protected static final int BLUR_PASSWORD_ACTIVITY = 59;

    protected static final int BLUR_CONFIRMATION = 60;

    protected static final int START_CARRIER_LBS = 61;

    protected static final int START_CARRIER_GUIDED_TOURS = 62;

    protected static final int WIFI_SETTINGS = 63;
    protected static final int LOCATION_CONSENT = 64;

    protected static final int DEVICE_SETUP_NOTIFY = 65;

    protected static final int CONGRATS = 67;

    /**
     * FIRST_APP_MENU_ITEM is 68, one past CONGRATS, so ids numbered from here can't clash with any
     * code above.
     */
    protected static final int FIRST_APP_MENU_ITEM = CONGRATS + 1;

    /**
     * These statics are shared by every instance and subclass in the process. onCreate sets the
     * first three once, guarded by mFlexConfigurationLatch, and rewrites
     * mSilentRegistrationRequired and mIsCDMA on every create.
     */
    protected static boolean mShowSkipSetupMenu = false;
    protected static boolean mShowConnectionChooser = true;
    protected static boolean mFlexConfigurationLatch = false;
    protected static boolean mSilentRegistrationRequired = false;
    protected static boolean mIsCDMA = true;
    /**
     * Starts true, but onCreate replaces it with the stored value, which defaults to false when
     * the key is absent.
     */
    protected static boolean mShowSetupLaterAvailable = true;
    protected static int sHomeScreenPolicy = 1;

    /**
     * Per instance, unlike the statics above: both flags below stay true until the first menu
     * build loads them and sets this to true.
     */
    private boolean mGotPreferences = false;
    private boolean mCloudPreference = true;
    private boolean mWifiPreference = true;

    protected static boolean sBlurDeferredSetup = false;

    public static final String NEW_INTENT = "Intent";
    // Is Setup through the Home Screen
    public static final String FROM_HOME = "fromHome";
    // Is this part of Moto ID Restore
    public static final String MOTO_ID_RESTORE = "motoIdRestore";
    public static final String DATA_COLLECTION_PREFERENCE = "DataCollection";
    public static final String NETWORK_TIME_SET_PREFERENCE = "NetworkTimeSet";
    // If false, don't show Wifi setup menu
    public static final String WIFI_PREFERENCE = "WifiPreference";
    // If false, don't show Cloud setup menu
    public static final String CLOUD_PREFERENCE = "CloudPreference";
    // If Setup has completed successfully
    public static final String SETUP_COMPLETE = "SetupComplete";
    public static final String SHOW_DATA_SAVER = "ShowDataSaverInSetup";
    // Show "Skip setup" item in the options menu
    public static final String SHOW_SKIP_SETUP_MENU = "ShowSkipSetupMenu";
    // Show connection chooser
    public static final String SHOW_CONNECTION_CHOOSER = "ShowConnectionChooser";
    // Show "Set up later" option
    public static final String SHOW_SETUP_LATER_AVAILABLE = "SetupLaterAvailable";

    // Disable Blur location service and phoenix location service
    public static final String BLUR_SETUP_DISABLE_LOCATION_SERVICE = "BlurSetupDisableLocationService";

    public static final String SILENT_REG_ACTION_ACCOMPLISHED = "SilentRegActionAccomplished";
    public static final String SILENT_REG_ACTION_TEMP_FAILED = "SilentRegActionTemplyFailed";
    public static final String SILENT_REG_ACTION_RADIO_DOWN = "SilentRegActionRadioDown";
    public static final String SILENT_REG_REQUEST_FROM = "SilentRegRequestFrom";

    public static final int SILENT_REG_REQUEST_FROM_UNKNOW = 0;
    public static final int SILENT_REG_REQUEST_FROM_RECEIVER = 1;
    public static final int SILENT_REG_REQUEST_FROM_ACTIVITY = 2;
    public static final int SILENT_REG_REQUEST_FROM_TIMER = 3;

    // Preferences name
    public static final String PREFERENCES = "DeviceSetup";
    private static final String TAG = "SetupActivity";

    private static final String BLUR_SETUP_PACKAGE = "com.motorola.blur.setup";
    private static final String BLUR_SETUP_HOME_ACTIVITY = "com.motorola.blur.setup.HomeActivity";

    private static final String VZW_HOME_PACKAGE = "com.motorola.setupwizard.controller";
    private static final String VZW_HOME_ACTIVITY = "com.motorola.setupwizard.controller.VzwBaseHome";
    private static final String VZW_EVENT_RECIEVER = "com.motorola.setupwizard.controller.VzwEventReciever";

    public static final String SILENT_REG_REGISTRATION_START = "com.motorola.blur.setup.starttimer";

    public static final String SILENT_REG_SYSTEM_UPDATE_REQUEST = "BlurServiceSlientRegistrationSystemUpdateRequest";

    public static final String ACTION_SEND_NOTIFICATION = "com.motorola.blur.action.SEND_NOTIFICATION";
    public static final String ACTION_CANCAL_NOTIFICATION = "com.motorola.blur.action.CANCAL_NOTIFICATION";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String GOOGLE_AUTH_TYPE = "com.google";
    public static final String BLUR_SERVICE_AGREENMENT_ACCEPTED = "BlurServiceAgreement";

    public static final String SILENT_REGISTRATION_CAPTCHA_USER_INPUT = "com.motorola.blur.setup.captcha.input";
    public static final String SILENT_REG_CAPTCHA_RESULT = "captcha.result";

    public static final int CAPTCHA_INPUT_NOTIFICATION_ID = 100;

    public static final int PRIVACY_NOTIFICATION_ID = 102;

    public static final int TRANSIENT_NOTIFICATION_ID = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The latch is static, so only the first instance created in the process reads these
        // flags. getPreferences keys its file by the activity's class, so the values come from
        // whichever subclass ran first, and later changes to that file aren't seen again in this
        // process.
        if (!mFlexConfigurationLatch) {
            mFlexConfigurationLatch = true;
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            if (pref != null) {
                mShowSkipSetupMenu = pref.getBoolean(SHOW_SKIP_SETUP_MENU, false);
                mShowConnectionChooser = pref.getBoolean(SHOW_CONNECTION_CHOOSER, true);
                mShowSetupLaterAvailable = pref.getBoolean(SHOW_SETUP_LATER_AVAILABLE, false);
            }
        }
        // Evaluated again on each create; a true value suppresses the whole configuration menu.
        mSilentRegistrationRequired = SilentBlurUtility.isSilentRegistrationRequired(this);
        // Only PHONE_TYPE_CDMA selects MEID wording in the menu and in showMEID; every other phone
        // type, including none, gets IMEI wording.
        mIsCDMA = TelephonyManager.getDefault().getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    @Override
    protected void onStart() {
        super.onStart();
        View view = getWindow().getDecorView();
        // Applied to the window's decor view in onStart, so a hideBackButton call made during
        // onCreate is already reflected.
        SetupUtility.hideNavbarButton(view, mHideBackButton);
    }

    protected void goBack() {
        getIntent();
    }

    /**
     * Only show menu options if configured so.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (mShowConfigMenuItems && !mSilentRegistrationRequired) {
            Resources resources = getResources();

            addMenuItem(resources, menu, MAKE_EMERGENCY_CALL, R.string.emergency_call);
            addMenuItem(resources, menu, SET_UP_APN, R.string.set_up_apn);
            // The cloud and Wi-Fi preferences are read the first time this instance builds its
            // menu; a menu built again shows the same items.
            if (!mGotPreferences) {
                SharedPreferences shrdPrefs = getPreferences(Context.MODE_PRIVATE);
                if (shrdPrefs != null) {
                    mCloudPreference = shrdPrefs.getBoolean(CLOUD_PREFERENCE, true);
                    mWifiPreference = shrdPrefs.getBoolean(WIFI_PREFERENCE, true);
                }
                mGotPreferences = true;
            }
            // If ro.build.type is unset the default "eng" is used and the cloud item is shown;
            // only an exact "user" value hides it.
            String buildtype = SystemProperties.get("ro.build.type", "eng");
            // skip cloud when build type is 'user'
            if (mCloudPreference && (0 != buildtype.compareTo("user"))) {
                addMenuItem(resources, menu, SET_UP_CLOUD, R.string.set_up_cloud);
            }
            if (mWifiPreference && hasWiFiSupport()) {
                addMenuItem(resources, menu, SET_UP_WIFI, R.string.set_up_wifi);
            }
            // One SHOW_MEID id serves both labels; showMEID checks mIsCDMA again to pick the
            // dialog text.
            if (mIsCDMA) {
                addMenuItem(resources, menu, SHOW_MEID, R.string.show_MEID);
            } else {
                addMenuItem(resources, menu, SHOW_MEID, R.string.show_IMEI);
            }
            if (mShowSkipSetupMenu) {
                addMenuItem(resources, menu, SET_UP_CANCEL, R.string.set_up_cancel);
            }
        }
        // Returning true even when no items were added keeps the menu enabled.
        return true;
    }

    public void hideConfigMenuItems() {
        mShowConfigMenuItems = false;
    }

    /**
     * Adds the item with no group and no explicit order, so items keep insertion order. SHOW_MEID
     * has no case below, so its item gets no icon.
     */
    private static final void addMenuItem(Resources resources, Menu menu, int menuId,
            int resourceId) {
        MenuItem item = menu.add(Menu.NONE, menuId, Menu.NONE, resources.getString(resourceId));

        switch (menuId) {
            case MAKE_EMERGENCY_CALL:
                item.setIcon(R.drawable.ic_menu_emergency);
                break;

            case SET_UP_APN:
                // TODO: Change the menu icon.
                item.setIcon(android.R.drawable.ic_menu_preferences);
                break;

            case SET_UP_CLOUD:
                item.setIcon(R.drawable.ic_menu_motoblur);
                break;

            case SET_UP_WIFI:
                item.setIcon(R.drawable.ic_menu_wifi);
                break;

            case SET_UP_CANCEL:
                item.setIcon(R.drawable.ic_menu_skip_setup);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case MAKE_EMERGENCY_CALL:
                makeEmergencyCall();
                break;

            case SET_UP_APN:
                setUpApn();
                break;

            case SET_UP_CLOUD:
                setUpCloud();
                break;

            case SET_UP_WIFI:
                setUpWifi();
                break;

            case SHOW_MEID:
                showMEID();
                break;

            case SET_UP_CANCEL:
                setUpCancel();
                break;

            default:
                // Ids not listed above go to the Activity implementation, and its return value is
                // passed back.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    protected void hideBackButton() {
        mHideBackButton = true;
    }

    /**
     * Uses plain startActivity, so no result comes back to this activity.
     */
    protected final void setUpCancel() {
        Intent intent = new Intent(this, SkipSetupActivity.class);
        startActivity(intent);
    }

    private final void setUpWifi() {
        // add Wi-Fi, so start the wifi screen
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);

        // Uses the menu id as the request code, so the result returns tagged with SET_UP_WIFI.
        startActivityForResult(intent, SET_UP_WIFI);
    }

    private final void setUpCloud() {
        // add motorola cloud account, so start the Cloud screen
        Intent intent = new Intent("com.motorola.blur.service.blur.Actions.MotherCloudPicker");

        // Nothing checks for a handler first; if no activity resolves this action,
        // startActivityForResult throws ActivityNotFoundException.
        startActivityForResult(intent, SET_UP_CLOUD);
    }

    private final void setUpApn() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APN_SETTINGS);

        startActivityForResult(intent, SET_UP_APN);
    }

    /**
     * Starts with the MEID resources and swaps both to the IMEI ones for non-CDMA phones. The
     * device id stays null when no telephony service is returned, and it is passed as the format
     * argument of the message string.
     */
    private void showMEID() {
        String str = null;
        AlertDialog.Builder dialogBuilderMEID = new AlertDialog.Builder(this,
                android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        int msgID = R.string.msg_MEID;
        int titleID = R.string.show_MEID;
        if (!mIsCDMA) {
            msgID = R.string.msg_IMEI;
            titleID = R.string.show_IMEI;
        }

        dialogBuilderMEID.setTitle(titleID);
        // A null listener means OK only dismisses the dialog.
        dialogBuilderMEID.setPositiveButton(R.string.ok, null);
        TelephonyManager telephonyMgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telephonyMgr) {
            str = telephonyMgr.getDeviceId();
        }

        dialogBuilderMEID.setMessage(getResources().getString(msgID, str));
        dialogBuilderMEID.show();

    }

    @Override
    public void onBackPressed() {
        // Back presses are routed through goBack, which subclasses can override; the superclass
        // handler is never called.
        goBack();
    }

    protected final void makeEmergencyCall() {
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");

        startActivity(intent);
    }

    protected final boolean hasWiFiSupport() {
        // WiFi is always treated as supported.
        return true;
    }

    /**
     * Finishes setup in the background, then finishes this activity.
     */
    protected class FinishSetupTask extends AsyncTask<Void, Void, Boolean> {
        private Context mContext = null;

        private boolean mIsSetupSuccess = false;

        private FinishSetupTask() {
        }

        /**
         * This context is handed to SetupUtility.finishSetup on the worker thread.
         */
        public FinishSetupTask(Context context, boolean isSetupSuccess) {
            mContext = context;
            mIsSetupSuccess = isSetupSuccess;
        }

        @Override
        protected Boolean doInBackground(Void... notUsed) {
            // Runs on a worker thread with the third argument fixed at true, and it returns true
            // whatever finishSetup did.
            SetupUtility.finishSetup(mIsSetupSuccess, mContext, true);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Set the result code to OK
            SetupActivity.this.setResult(RESULT_OK);
            // Runs on the UI thread after the result is set and before finish. The result is
            // RESULT_OK whether mIsSetupSuccess was true or false.
            beforeFinish();
            SetupActivity.this.finish();
        }

        /**
         * Subclasses can override this to be notified the task has
         * finished, but before finish() has been called.
         */
        protected void beforeFinish() {
        }
    }

    /**
     * Declares ActivityNotFoundException, so callers must handle a device without the guided tours
     * component; the result returns under START_CARRIER_GUIDED_TOURS.
     */
    protected void launchGuidedTours() throws ActivityNotFoundException {
        Intent intent = new Intent();
        ComponentName guidedToursComponent = new ComponentName("com.motorola.guidedtours",
                "com.motorola.guidedtours.GuidedToursLauncherActivity");
        intent.setComponent(guidedToursComponent);
        intent.putExtra("com.motorola.guidedtours.extraid", 1);
        intent.putExtra("from_setup", true);
        startActivityForResult(intent, START_CARRIER_GUIDED_TOURS);
    }

    /**
     * Returns at once; the component changes happen on a worker thread, and nothing reports when
     * they finish.
     */
    protected void launchSetupNotify() {
        PackageManager packageManager = getPackageManager();
        (new launchSetupNotifyTask(packageManager, this)).execute();
    }

    /**
     * Holds its own PackageManager and activity references; doInBackground reads only the
     * PackageManager.
     */
    private class launchSetupNotifyTask extends AsyncTask<Void, Void, Long> {
        private final PackageManager packageManager;
        private final SetupActivity activity;

        public launchSetupNotifyTask(PackageManager pm, SetupActivity setupActivity) {
            packageManager = pm;
            activity = setupActivity;
        }

        @Override
        protected Long doInBackground(Void... params) {
            try {

                ComponentName vzwRestrictions = new ComponentName(VZW_HOME_PACKAGE,
                        VZW_EVENT_RECIEVER);

                ComponentName vzwHomeActivity = new ComponentName(VZW_HOME_PACKAGE,
                        VZW_HOME_ACTIVITY);

                ComponentName blurHomeActivity = new ComponentName(BLUR_SETUP_PACKAGE,
                        BLUR_SETUP_HOME_ACTIVITY);

                // Each component is changed only when its state isn't already DISABLED, so both
                // the default and the enabled state lead to a disableComponent call.
                if (packageManager.getComponentEnabledSetting(vzwRestrictions) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    SetupUtility.disableComponent(packageManager, VZW_HOME_PACKAGE,
                            VZW_EVENT_RECIEVER, false);
                }

                if (packageManager.getComponentEnabledSetting(vzwHomeActivity) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    SetupUtility.disableComponent(packageManager, VZW_HOME_PACKAGE,
                            VZW_HOME_ACTIVITY, true);
                }

                if (packageManager.getComponentEnabledSetting(blurHomeActivity) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    SetupUtility.disableComponent(packageManager, BLUR_SETUP_PACKAGE,
                            BLUR_SETUP_HOME_ACTIVITY, false);
                }
            } catch (Exception ex) {
                // Any exception, including one from the first check, is logged by its message, and
                // components not yet reached are left as they were.
                Logger.e(TAG, "Exception: ", ex.getMessage());
            }

            // The Long result is always null, and no onPostExecute reads it.
            return null;
        }
    }

    // Check device has email accounts or not
    static final boolean haveEmailAccounts(Context ctx) {
        // True only when the query returns a cursor with at least one row; a null cursor counts as
        // no accounts. The cursor is closed before returning.
        boolean rc = false;
        ContentResolver resolver = ctx.getContentResolver();
        Cursor c = resolver.query(DeviceSetup.Accounts.EMAIL_ACCOUNTS_CONTENT_URI, null, null,
                null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                rc = true;
            }
            c.close();
        }
        return rc;
    }
}
