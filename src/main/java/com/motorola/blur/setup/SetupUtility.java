package com.motorola.blur.setup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.blur.util.Logger;
import com.motorola.os.Build;

import java.util.List;

/**
 * Static helpers for the setup flow: finishing setup, disabling components, reading flow flags and
 * applying the privacy profile. All state lives in shared preferences and platform settings; the
 * class holds no fields of its own.
 */
public class SetupUtility {
    public static final String TAG = "SetupUtility";

    private static final String TABLET_FLOW = "ro.build.characteristics";

    private static final String TABLET = "tablet";

    private static final String VERIZON = "verizon";

    public static final String PRIVACY_PROFILE_PREFS = "PRIVACY_PROFILE_PREFS";

    /**
     * These keys are shared across preferences, platform settings and broadcast extras. Renaming
     * one changes what every reader finds.
     */
    public static final class KeyValues {

        public static final String TOS_ACCEPTED_KEY = "tos_accepted";

        public static final String SETUP_COMPLETED_KEY = "setup_completed";

        public static final String ANALYTICS_ACCEPTED_KEY = "com.motorola.analytics.ada_accepted";

        public static final String PRIVACY_PROFILE_NAME_KEY = "privacy_profile_name";

        public static final String PRIVACY_PROFILE_TAG_BLACKLIST_KEY = "privacy_profile_tag_blacklist";

        public static final String KERNAL_LOG_KEY = "kernel_log";

        public static final String CRASH_LOG_KEY = "crash_log";

        public static final String MISC_LOG_KEY = "misc_log";
        
        /**
         * Written to Settings.System by setSetupComplete.
         */
        public static final String SETUP_WIZARD_HAS_RUN = "moto_setup_wizard_has_run";
        

    };

    /**
     * privacy profile names
     */
    public static final class PrivacyProfileName {

        public static final String PROFILE_NONE = "none";

        public static final String PROFILE_STANDARD = "standard";

        public static final String PROFILE_SUPPORT = "support";

        public static final String PROFILE_ADVANCED = "advanced";
    }
    
    /**
     * privacy profile black list values
     */
    public static final class PrivacyProfileTagBlacklist {

        /**
         * Tags form one comma-separated string with no spaces. Every concatenated piece except the
         * last must end with a comma, or two tags merge into one.
         */
        public static final String NONE_BLACKLIST = "BLUR_APP_STATS,MOT_APP_STATS,MOT_BRW_STATS_L1,MOT_BRW_STATS_L2,MOT_BRW_STATS_L3,"
                + "MOT_CA_LOC,MOT_CA_STATS_L1,MOT_CA_STATS_L2,MOT_CA_STATS_L3,MOT_CA_STATS_L4,MOT_CA_STATS_L5,MOT_CA_STATS_L6,"
                + "MOT_CALL_STATS_L1,MOT_CALL_STATS_L2,MOT_CONTACT_STATS_L2,MOT_CONTACTS_STATS_L2,MOT_DEVICE_ACCUM_STATS,"
                + "MOT_DEVICE_KPI_L1,MOT_DEVICE_KPI_L2,MOT_DEVICE_KPI_L3,MOT_DEVICE_STATS,MOT_DEVICE_STATS_KBD,MOT_DEVICE_STATS_L1,"
                + "MOT_DEVICE_STATS_L2,MOT_DEVICE_STATS_L3,MOT_DEVICE_STATS_MM,MOT_DEVICE_STATS_PERF,MOT_HOME_STATS_L1,MOT_HOME_STATS_L2,"
                + "MOT_KPI_STATS_L1,MOT_MEDIA_STATS_L1,MOT_MEDIA_STATS_L2,MOT_MEDIA_STATS_L3,MOT_MEDIA_STATS_L4,"
                + "MOT_MSG_STATS_L1,MOT_MSG_STATS_L2,MOT_MSG_STATS_L3,MOT_MSG_STATS_L4,MOT_DEVICE_STATS_CAM,"
                // CALL PERF STATISTICS BLACKLIST
                + "CALL_PERF_STATS,CALL_PERF_DEVICE_LOC,CALL_PERF_HO_SUCCESS,CALL_PERF_STATS_SUCCESS,CALL_PERF_DATA_STATS,HO_STAT,"
                + "BLUR_APP_USAGE,BROWSER_TIME_LANDSCAPE,BROWSER_TIME_PORTRAIT,BT_PAIRING_S,BT_PAIRING_F,BT_HFP_S,BT_HFP_F,BT_A2DP_S,BT_A2DP_F,BT_HID_S,BT_HID_F,BT_PBAP_S,BT_PBAP_F,BT_PAN_S,BT_PAN_F,MOT_DEVICE_STATS_BAT";

        public static final String STANDARD_BLACKLIST = "MOT_CA_LOC,CALL_PERF_DEVICE_LOC,HO_STAT";

        /**
         * Same joining rule as NONE_BLACKLIST: each piece except the last ends with a comma.
         */
        public static final String SUPPORT_BLACKLIST = "BLUR_APP_STATS,MOT_APP_STATS,MOT_CA_LOC,MOT_CONTACT_STATS_L2,MOT_CONTACTS_STATS_L2,"
                + "MOT_DEVICE_ACCUM_STATS,MOT_DEVICE_KPI_L1,MOT_DEVICE_KPI_L2,MOT_DEVICE_KPI_L3,MOT_DEVICE_STATS_MM,"
                + "MOT_HOME_STATS_L1,MOT_HOME_STATS_L2,MOT_KPI_STATS_L1,MOT_DEVICE_STATS_CAM,"
                // Call PREF STATISTICS SUPPORT BLACKLIST
                + "CALL_PERF_DEVICE_LOC,HO_STAT,BLUR_APP_USAGE,BROWSER_TIME_LANDSCAPE,BROWSER_TIME_PORTRAIT,"
                + "BT_PAIRING_S,BT_PAIRING_F,BT_HFP_S,BT_HFP_F,BT_A2DP_S,BT_A2DP_F,BT_HID_S,BT_HID_F,BT_PBAP_S,BT_PBAP_F,BT_PAN_S,BT_PAN_F";

        public static final String ADVANCED_BLACKLIST = "";
    }

    /**
     * The back button is hidden.
     */
    public static final int STATUS_BAR_DISABLE_BACK = 0x00400000;

    /**
     * The home button is hidden.
     */
    public static final int STATUS_BAR_DISABLE_HOME = 0x00200000;

    /**
     * The recents button is hidden.
     */
    public static final int STATUS_BAR_DISABLE_RECENT = 0x01000000;

    /**
     * Intent constants
     */

    public static final String GOOGLE_SETUP_HOME = "com.google.android.setupwizard.SetupWizardActivity";

    public static final String GOOGLE_SETUP_PACKAGE = "com.google.android.setupwizard";

    public static final String DATASWITCH_SETUP_PACKAGE = "com.motorola.dataswitch";

    public static final String DATASWITCH_SETUP_HOME = "com.motorola.dataswitch.LocaleSelect";

    public static final String READY_2_GO_PACKAGE = "com.dashwire.config";

    /**
     * Boolean key in the SilentBlurUtility.PREFERENCES file.
     */
    public static final String READY_2_GO_CONFIGURED = "R2GConfigured";

    /**
     * Extra carrying the finishing package name on the post-setup broadcast.
     */
    public static final String EXTRA_SETUP_FINISH_PACKAGE = "setup_finish_package";

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private static final String DEFAULT_PREFERENCES = "defaults.xml";

    /**
     * Key in defaults.xml. When it is absent, Google setup counts as allowed.
     */
    private static final String SHOW_GOOGLE_SETUP = "show_google_setup_wizard";

    /**
     * Called once the user completes or skips the setup wizard.
     * 
     * @param successfulRegister {@code true} if setup was successful,
     *            {@code false} otherwise
     * @param ctx the Context
     * @param finishSetup {@code true} to broadcast the post setup intent
     *            with the setup state
     */
    public static void finishSetup(boolean successfulRegister, Context ctx, boolean finishSetup) {

        PackageManager pm = ctx.getPackageManager();
        Logger.i(TAG, "Finishing setup success:" + successfulRegister);

        // Marking the device provisioned here also stops hideNavbarButton from hiding the home
        // button, because it reads this same flag.
        Settings.Secure.putInt(ctx.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);

        // DONT_KILL_APP keeps this process alive, so the remaining steps and the broadcast still
        // run after the setup home is disabled.
        SetupUtility.disableComponent(pm, ctx, HomeActivity.class, false);
        // Records completion both in the app preferences and in system settings.
        // checkSetupCompleted reads only the preference.
        SetupUtility.setSetupComplete(ctx);
        // The post-setup broadcast goes out only when the caller asks for it. The component
        // disabling below happens either way.
        if (finishSetup) {
            Intent i = new Intent("com.motorola.blur.setupprovider.action.POST_SETUP");
            i.putExtra(SetupUtility.EXTRA_SETUP_FINISH_PACKAGE, ctx.getPackageName());
            // Send the broadcast Intent amd pass the state.
            if (successfulRegister) {
                // setup_state is 1 on success and 0 otherwise. Apart from that, both branches send
                // the same intent.
                i.putExtra("setup_state", 1);
                ctx.sendBroadcast(i);
            } else {
                i.putExtra("setup_state", 0);
                ctx.sendBroadcast(i);
            }
        }
        // The data switch entry point is disabled only while its feature setting is exactly 1.
        // Passing true lets the platform stop that package.
        if (SetupUtility.isEmaraFlow(ctx)) {
            SetupUtility.disableComponent(pm, DATASWITCH_SETUP_PACKAGE, DATASWITCH_SETUP_HOME, true);
        }
        // Passing true sends flag 0 instead of DONT_KILL_APP, so the platform may stop the Google
        // setup package once its entry is disabled.
        SetupUtility.disableComponent(pm, GOOGLE_SETUP_PACKAGE, GOOGLE_SETUP_HOME, true);
        // disable HomeActivity as we have the home flow completed
        SetupUtility.disableComponent(pm, ctx, HomeActivity.class, false);
    }

    /**
     * Marks the tablet setup as complete, launches the home app and
     * broadcasts the post setup intent.
     * 
     * @param activity the activity
     */
    public static void tabletSetupComplete(Activity activity) {

        PackageManager pm = activity.getPackageManager();
        // The setup home is disabled before the home intent is started, so that intent cannot
        // resolve to HomeActivity again.
        SetupUtility.disableComponent(pm, activity, HomeActivity.class, false);
        SetupUtility.setSetupComplete(activity);        
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        // flags for the intent
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainIntent);

        Logger.i(TAG, "SetupLite::onActivityResult done invoking base Home app");

        // notify that setup is complete.
        Context ctx = activity.getApplicationContext();
        // Unlike finishSetup, this broadcast carries no setup_state extra.
        Intent i = new Intent("com.motorola.blur.setupprovider.action.POST_SETUP");
        i.putExtra(SetupUtility.EXTRA_SETUP_FINISH_PACKAGE, ctx.getPackageName());
        ctx.sendBroadcast(i);
        
    }
    
    /**
     * Completes the tablet setup wizard upgrade and launches the home app.
     * 
     * @param activity the activity
     */
    public static void tabletSetupUpgradeComplete(Activity activity) {

        PackageManager pm = activity.getPackageManager();
        // The upgrade path writes no completion flags and sends no broadcast. It only disables the
        // two setup entry points and goes home.
        SetupUtility.disableComponent(pm, activity, HomeActivity.class, false);
        SetupUtility.disableComponent(pm, GOOGLE_SETUP_PACKAGE, GOOGLE_SETUP_HOME, true);
        
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        // flags for the intent
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainIntent);

    }    

    /**
     * Disables the create blur account background service as it shouldn't be
     * running once setup has completed
     */
    public static void disableBackgroundBlur(Context ctx, PackageManager pm) {
        SetupUtility.disableComponent(pm, ctx, CreateBlurAccountService.class, false);
    }

    /**
     * disables the component
     * 
     * @param pm the package manager
     * @param ctx the current context
     * @param cls the receiver
     * @param killProces if we want to force the app to stop on exit
     * @return true if the component was found and disabled
     */
    public static boolean disableComponent(PackageManager pm, Context ctx, Class<?> cls, boolean killProces) {
        // Any exception from building the name or changing the setting is swallowed and reported
        // as false.
        boolean ret = false;
        ComponentName receiver;
        try {
            receiver = new ComponentName(ctx, cls);
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    killProces ? 0 : PackageManager.DONT_KILL_APP);
            ret = true;
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * Same as the Class overload, but it names a component by package and class, so it can target
     * other packages. It returns false on any exception.
     */
    public static boolean disableComponent(PackageManager pm, String packageName, String className,
            boolean killProces) {
        boolean ret = false;
        ComponentName receiver;
        try {
            receiver = new ComponentName(packageName, className);
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    killProces ? 0 : PackageManager.DONT_KILL_APP);
            ret = true;
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * Shows an error dialog with the specified message.
     * 
     * @param context the context
     * @param messageId the message id
     * @return the {@link Dialog}
     */
    public static Dialog showErrorDialog(Context context, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        Resources res = context.getResources();
        // The title is always the account-deletion error string, whatever messageId holds.
        builder.setTitle(res.getString(R.string.error_deleting_account));
        builder.setMessage(res.getString(messageId));
        // Not cancelable, so only the OK button, which has no listener, dismisses the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(android.R.string.ok), null);
        AlertDialog alertDialog = builder.create();
        // Shown before returning, so callers receive a dialog that is already visible.
        alertDialog.show();
        return alertDialog;
    }

    /**
     * helper method to check if setup is in Data Switch flow
     * 
     * @param ctx
     * @return true if setup is in Data Switch flow
     */
    public static boolean isEmaraFlow(Context ctx) {
        int emara_setup_enabled = 0;
        // A missing setting reads as 0, so the data switch flow is off unless the setting is
        // exactly 1.
        emara_setup_enabled = MotorolaSettings.getInt(ctx.getContentResolver(), "dataswitch_feature_enabled", 0);
        return (emara_setup_enabled == 1);
    }

    /**
     * helper method to check if setup is in Verizon Flow
     * 
     * @return true if device is verizon
     */
    public static boolean isVerizonFlow(Context ctx) {
        // Case-insensitive match on the customer id. A null id gives false.
        return (VERIZON.equalsIgnoreCase(Build.CUSTOMERID));
    }

    /**
     * helper method to check if the device administrator screen needs to be
     * shown
     * 
     * @return true if Device Administrator screen needs to be shown
     */
    public static boolean isShowDeviceAdminScreen(Context ctxt) {
        return (ctxt.getResources().getBoolean(R.bool.setup_show_device_admin_screen));
    }

    public static boolean isShowGoogleSetup(Context ctxt) {
        // Google setup shows only when both the resource flag and the stored preference allow it.
        // A missing preference counts as allowed.
        boolean configShow = ctxt.getResources().getBoolean(R.bool.show_goole_setup);
        boolean prefsShow = ctxt.getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE).getBoolean(
                SHOW_GOOGLE_SETUP, true);
        return configShow && prefsShow;
    }

    public static int numGoogleAccountPresent(Context ctxt) {
        Account[] googleAccts = AccountManager.get(ctxt).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        // A null result is treated as zero accounts.
        return googleAccts != null ? googleAccts.length : 0;
    }

    public static boolean isReady2GoInstalled(Context context) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Only existence matters. Flags of 0 request no extra package detail.
            pm.getPackageInfo(READY_2_GO_PACKAGE, 0);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns if setup is complete or not [specifically Ready2Go setup]
     * @param context of the caller
     * @return true if setup is complete, false otherwise
     */
    public static boolean isReady2GoComplete(Context context) {
        // check if its already configured..
        boolean ready2GoFinished = false;
        // Reads the same preferences file that setSetupComplete writes. A missing key means not
        // configured.
        SharedPreferences pref = context.getSharedPreferences(SilentBlurUtility.PREFERENCES, Context.MODE_PRIVATE);
        if (pref != null) {
            ready2GoFinished = pref.getBoolean(SetupUtility.READY_2_GO_CONFIGURED, false);
        }
        return ready2GoFinished;
    }
    
    /**
     * helper method to check if the device is Tablet or Handset
     * 
     * @return true if device is tablet
     */
    public static boolean isTabletFlow() {
        // Exact, case-sensitive match. Any other value, or an unset property, gives false.
        return SystemProperties.get(TABLET_FLOW).equals(TABLET);
    }

    /**
     * @param context
     */
    public static void setSetupComplete(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SilentBlurUtility.PREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // checkSetupCompleted and both navbar tasks read this SetupComplete key.
        editor.putBoolean(SetupActivity.SETUP_COMPLETE, true );
        // commit writes synchronously, so the flag is stored before the system setting changes and
        // before callers continue.
        editor.commit();
        android.provider.Settings.System.putInt(context.getContentResolver(), KeyValues.SETUP_WIZARD_HAS_RUN, 1);
    }

    public static boolean checkSetupCompleted(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SilentBlurUtility.PREFERENCES,
                Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as not complete.
        return settings.getBoolean(SetupActivity.SETUP_COMPLETE, false);
    }

    /**
     * This is used to determine if the current build has the specified intent
     * action available.
     * 
     * @param context used to get the PackageManager
     * @param action intent action
     * @return {@code true} if intent is available {@code false} otherwise
     */
    public static boolean isIntentAvailable(Context context, String action) {
        return isIntentAvailable(context, new Intent(action));
    }

    /**
     * This is used to determine if the current build has the specified intent.
     * 
     * @param context used to get the PackageManager
     * @param intent the intent
     * @return {@code true} if intent is available {@code false} otherwise
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size() > 0);
    }

     public static boolean isSetupHomeDisabled(Activity activity) {
         boolean retVal = false;
         PackageManager pm = activity.getPackageManager();
         // check if the setup home is disabled
         int setupHomeSettingStatus = pm.getComponentEnabledSetting(new ComponentName(activity.getApplicationContext(), HomeActivity.class));
         // Only an explicit disabled state counts. The default or enabled state reads as not
         // disabled.
         if (setupHomeSettingStatus == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
             retVal = true;            
         }
         return retVal;
    }

    /**
     * helper method to check if OTASP is required after welcome screen
     * 
     * @return true if ota needs to called after welcome screen
     */
    public static boolean isCdmaOtaRequested(Context ctxt) {
        return ctxt.getResources().getBoolean(R.bool.otasp_activation_after_welcome);
    }

/**
     * this method can be called to hide the navbar button (back, home, recent)
     * Once hided; unhide button can be called to unhide the button
     */
    public static void hideNavbarButton(View view, boolean hideBackButton) {
        // A null view is ignored.
        if (view != null) {
            // Recents is always hidden, back only on request, and home only while the device is
            // unprovisioned.
            int statusBarVisibility = SetupUtility.STATUS_BAR_DISABLE_RECENT;
            // For example, hiding back and home as well gives 0x01000000 | 0x00400000 | 0x00200000
            // = 0x01600000.
            statusBarVisibility |= hideBackButton ? SetupUtility.STATUS_BAR_DISABLE_BACK : 0;

            // Disable home navbar button while the device is not provisioned
            boolean setupComplete = Settings.Secure.getInt(view.getContext().getContentResolver(),
                    Settings.Secure.DEVICE_PROVISIONED, 0) == 1;
            // A missing provisioned setting reads as 0, so home stays hidden until finishSetup
            // writes 1.
            statusBarVisibility |= !setupComplete ? SetupUtility.STATUS_BAR_DISABLE_HOME : 0;

            // This replaces every visibility flag on the view, clearing any set earlier.
            view.setSystemUiVisibility(statusBarVisibility);
        }
    }

    /**
     * This task can be called to hide the navbar buttons only if the setup is not completed
     */
    public static class hideNavBarButtonTask extends AsyncTask<Void, Void, Boolean> {

        private final Activity activity;

        private final Boolean hideBackButton;

        public hideNavBarButtonTask(Activity curActivity, boolean hide) {
            this.activity = curActivity;
            this.hideBackButton = hide;
        }

        @Override
        protected Boolean doInBackground(Void... arg) {
            // The preference read runs off the main thread. The view is touched only in
            // onPostExecute, which runs on the main thread.
            return checkSetupCompleted(activity);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hides buttons only while setup is incomplete. A completed setup leaves the bar as it
            // is.
            if (!result) {
                hideNavbarButton(activity.getWindow().getDecorView(), hideBackButton);
            }
        }
    };

    /**
     * This task can be called to show the navbar button (back, home, recent) only if the setup is completed
     */
    public static class showNavBarButtonTask extends AsyncTask<Void, Void, Boolean> {

        private final Activity activity;

        public showNavBarButtonTask(Activity curActivity) {
            this.activity = curActivity;
        }

        @Override
        protected Boolean doInBackground(Void... arg) {
            return checkSetupCompleted(activity);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing happens while setup is incomplete.
            if (result) {
                // Zero clears all hide flags at once, restoring back, home and recents.
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    };
    
    /**
     * sets privacy profile
     * 
     * @param profile - privacy profile type
     * @param broadcastIntent - whether to store the analytics setting and broadcast the profile
     * @param context
     */
    public static void setPrivacyProfile(final String profile, final boolean broadcastIntent,
            Context context) {

        final SharedPreferences pPref = context.getSharedPreferences(
                SetupUtility.PRIVACY_PROFILE_PREFS, Context.MODE_PRIVATE);

        final SharedPreferences.Editor pPrefEditor = pPref.edit();

        // An unrecognized or null profile keeps NONE_BLACKLIST but leaves all log capture enabled,
        // and the name is still stored exactly as given.
        String profileBlacklist = SetupUtility.PrivacyProfileTagBlacklist.NONE_BLACKLIST;

        boolean isAdvanced = false;

        boolean captureKernalLogs = true;

        boolean captureCrashLogs = true;

        boolean captureMiscLogs = true;

        // Comparing against the constant first means a null profile never throws here.
        if (SetupUtility.PrivacyProfileName.PROFILE_NONE.equals(profile)) {
            captureKernalLogs = false;
            captureCrashLogs = false;
            captureMiscLogs = false;
            profileBlacklist = SetupUtility.PrivacyProfileTagBlacklist.NONE_BLACKLIST;
        }  else if (SetupUtility.PrivacyProfileName.PROFILE_STANDARD.equals(profile)) {
            captureKernalLogs = true; // No change to default
            captureCrashLogs = true; // No change to default
            captureMiscLogs = true; // No change to default
            profileBlacklist = SetupUtility.PrivacyProfileTagBlacklist.STANDARD_BLACKLIST;
        }  else if (SetupUtility.PrivacyProfileName.PROFILE_SUPPORT.equals(profile)) {
            captureKernalLogs = true; // No change to default
            captureCrashLogs = true; // No change to default
            captureMiscLogs = true; // No change to default
            profileBlacklist = SetupUtility.PrivacyProfileTagBlacklist.SUPPORT_BLACKLIST;
        } else if (SetupUtility.PrivacyProfileName.PROFILE_ADVANCED.equals(profile)) {
            captureKernalLogs = true; // No change to default
            captureCrashLogs = true; // No change to default
            captureMiscLogs = true; // No change to default
            profileBlacklist = SetupUtility.PrivacyProfileTagBlacklist.ADVANCED_BLACKLIST;
            // Only the advanced profile sets isAdvanced, so analytics acceptance is 1 for advanced
            // and 0 for every other profile.
            isAdvanced = true;
        }

        // store privacy profile related prefs
        pPrefEditor.putBoolean(SetupUtility.KeyValues.KERNAL_LOG_KEY, captureKernalLogs);
        pPrefEditor.putBoolean(SetupUtility.KeyValues.CRASH_LOG_KEY, captureCrashLogs);
        pPrefEditor.putBoolean(SetupUtility.KeyValues.MISC_LOG_KEY, captureMiscLogs);
        pPrefEditor.putString(SetupUtility.KeyValues.PRIVACY_PROFILE_NAME_KEY, profile);
        pPrefEditor.putString(SetupUtility.KeyValues.PRIVACY_PROFILE_TAG_BLACKLIST_KEY,
                profileBlacklist);
        // Preferences are committed before the secure setting and the broadcast, so receivers that
        // read this file see the new values.
        pPrefEditor.commit();

        ContentResolver cResolver = context.getContentResolver();

        // The profile name is written to secure settings even when broadcastIntent is false.
        Settings.Secure.putString(cResolver, SetupUtility.KeyValues.PRIVACY_PROFILE_NAME_KEY, profile);

        if (broadcastIntent) {
            // broadcastIntent also gates the analytics flag in system settings, not just the
            // broadcast.
            Settings.System.putInt(cResolver, SetupUtility.KeyValues.ANALYTICS_ACCEPTED_KEY, isAdvanced ? 1
                    : 0);

            // The broadcast action is the analytics key string itself.
            Intent broadcast = new Intent(SetupUtility.KeyValues.ANALYTICS_ACCEPTED_KEY);
            broadcast.putExtra(SetupUtility.KeyValues.ANALYTICS_ACCEPTED_KEY, (isAdvanced ? 1 : 0));
            broadcast.putExtra(SetupUtility.KeyValues.PRIVACY_PROFILE_NAME_KEY, profile);
            broadcast.putExtra(SetupUtility.KeyValues.PRIVACY_PROFILE_TAG_BLACKLIST_KEY,
                    profileBlacklist);
            broadcast.putExtra(SetupUtility.KeyValues.KERNAL_LOG_KEY, captureKernalLogs);
            broadcast.putExtra(SetupUtility.KeyValues.CRASH_LOG_KEY, captureCrashLogs);
            broadcast.putExtra(SetupUtility.KeyValues.MISC_LOG_KEY, captureKernalLogs);
            context.sendBroadcast(broadcast);
        }
    }
    
}
