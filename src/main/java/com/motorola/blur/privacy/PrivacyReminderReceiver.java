package com.motorola.blur.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.motorola.blur.setup.SetupActivity;
import com.motorola.blur.setup.SetupUtility;

/**
 * Reminds the user, by the privacy notification, that the terms are not accepted yet. Once they
 * are, it disables itself.
 */
public class PrivacyReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PrivacyPolicyActivity.isTosAccepted(context)) {
            SetupUtility.disableComponent(context.getPackageManager(), context,
                    PrivacyReminderReceiver.class, false);
        } else {
            Intent reminder = new Intent(SetupActivity.ACTION_SEND_NOTIFICATION);
            reminder.putExtra(SetupActivity.NOTIFICATION_ID, SetupActivity.PRIVACY_NOTIFICATION_ID);
            context.sendBroadcast(reminder);
        }
    }
}
