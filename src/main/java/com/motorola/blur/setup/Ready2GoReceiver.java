/*
 * Listens for the configuration-complete broadcast and records it by setting the
 * READY_2_GO_CONFIGURED flag to true in SilentBlurUtility's private preferences. Any other action
 * is ignored.
 */
package com.motorola.blur.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.motorola.blur.util.Logger;

public class Ready2GoReceiver extends BroadcastReceiver {

    private static final String READY2GO_CONFIGURED = "com.dashwire.config.CONFIGURED";

    public static final String TAG = "Ready2GoReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (READY2GO_CONFIGURED.equals(action)) {
            Logger.i(TAG, "Ready2Go complete intent received");
            // The preference write runs on a new thread, off the broadcast's main-thread callback.
            // The context is captured as final for the Runnable.
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    SharedPreferences pref = context.getSharedPreferences(SilentBlurUtility.PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // The flag is only ever set to true here; nothing in this receiver clears it.
                    editor.putBoolean(SetupUtility.READY_2_GO_CONFIGURED, true);
                    editor.apply();
                    Logger.i(TAG, "Ready2Go complete pref saved");
                }
            }).start();
        }
    }

}
