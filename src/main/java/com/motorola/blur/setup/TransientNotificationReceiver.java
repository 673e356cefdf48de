/*
 * Sends the transient-notification broadcast once and then disables itself, so it stops receiving
 * intents. On boot completed it sends only if setup has completed; otherwise it stays enabled and
 * checks again on the next delivery. Any other action sends the broadcast without the check.
 */
package com.motorola.blur.setup;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class TransientNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "TransientNotificationReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // The setup check, the broadcast and the package-manager call run on a new thread rather
        // than on the receiver's calling thread.
        new Thread(new Runnable() {
            public void run() {
                boolean sendBroadcast = true;
                if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    if (!SetupUtility.checkSetupCompleted(context)) {
                        sendBroadcast = false;
                    }
                }

                if (sendBroadcast) {
                    Intent sendNotificationIntent = new Intent(
                            SetupActivity.ACTION_SEND_NOTIFICATION);
                    sendNotificationIntent.putExtra(SetupActivity.NOTIFICATION_ID, SetupActivity.TRANSIENT_NOTIFICATION_ID);
                    context.sendBroadcast(sendNotificationIntent);
                    // Only need this to trigger once.
                    disableThisReceiver(context);
                }
            }
        }).start();
    }

    private void disableThisReceiver(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName me = new ComponentName(context, this.getClass());
        // DONT_KILL_APP keeps the app process running while the component's state changes, and the
        // disabled state stays until something enables the component again.
        pm.setComponentEnabledSetting(me, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
