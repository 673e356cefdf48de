package com.motorola.blur.setup;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.motorola.blur.provider.DeviceSetup;

/**
 * BotaUpgradeCheckReceiver launches the CCE BOTA check on first boot.
 *
 */
public class BotaUpgradeCheckReceiver extends BroadcastReceiver {
    private static final String TAG = "BotaUpgradeCheckReceiver";

    private static final String UPGRADE_CHECK_FOR_UPDATE =
        "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE";

    private static final String KEY_BOOTSTRAP =
        "com.motorola.blur.service.blur.upgrade.bootstrap";

    private static final String KEY_REQUESTID =
        "com.motorola.blur.service.blur.upgrade.requestid";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "Broadcast received: " + intent.toString());
        // The provider and package-manager checks and the broadcast run off the main thread.
        // onReceive returns before the check finishes.
        AsyncTask<Void, Void, Void> upgradeCheckTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... param) {
                checkBotaUpgradeAvail(context);
                return null;
            }
        };
        upgradeCheckTask.execute();
    }

    /**
     * Checks to see if a BOTA upgrade is available by sending a broadcast
     * to the CCE, once the Blur account exists and setup has completed.
     * The check is only launched once; afterwards this receiver is disabled.
     *
     * @param context Application context
     * @return True if the CCE check was launched.  False if the check was
     *         bypassed for some reason.
     */
    public boolean checkBotaUpgradeAvail(final Context context) {

        // This functionality requires a Blur registered device.  Check
        // account before doing anything.
        boolean isBlurAcctCreated = DeviceSetup.Accounts.isBlurAccountProvisioned(context);
        // Returning without disabling the receiver keeps it enabled, so the next broadcast
        // retries.
        if (!isBlurAcctCreated) {
            Log.d(TAG, "Blur account has not been created.  Wait for next trigger.");
            return false;
        }

        // Check if Setup has completed.  If setup is still in progress, wait
        // for a later iteration.
        boolean setupFinished = SetupUtility.checkSetupCompleted(context);
        // Returning without disabling the receiver keeps it enabled, so the next broadcast
        // retries.
        if (!setupFinished) {
            Log.d(TAG, "Setup has not finished running.  Wait for next trigger.");
            return false;
        }

        // Now that everything looks ready, check to see if this request has
        // already been fulfilled before.
        boolean isDisabled = false;
        PackageManager pm = context.getPackageManager();
        ComponentName botaUpgCheckRecv = new ComponentName(context,
                BotaUpgradeCheckReceiver.class);
        // The receiver's enabled setting is the once-only marker. The default state does not count
        // as disabled.
        int botaState = pm.getComponentEnabledSetting(botaUpgCheckRecv);
        isDisabled = (botaState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        if (isDisabled) {
            Log.d(TAG, "BotaUpgradeCheckReceiver was already disabled.  No need to run again.");
            return false;
        }

        // Disable this receiver before sending the CCE broadcast.
        Log.i(TAG, "Disabling BotaUpgradeReceiver components.");
        // The receiver is disabled before sending, so later broadcasts stop reaching it even if
        // the send has no effect.
        SetupUtility.disableComponent(pm, context, BotaUpgradeCheckReceiver.class, false);

        // Everything is ready to send broadcast to CCE
        Log.d(TAG, "Sending broadcast to CCE for BOTA upgrade check.");
        Intent intentBotaCheck = new Intent(UPGRADE_CHECK_FOR_UPDATE);
        // These extras are fixed, so every check sent carries the same values.
        intentBotaCheck.putExtra(KEY_BOOTSTRAP, false);
        intentBotaCheck.putExtra(KEY_REQUESTID, 1);
        context.sendBroadcast(intentBotaCheck);

        return true;
    }

}
