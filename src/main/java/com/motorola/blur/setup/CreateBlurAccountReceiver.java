/*
 * Reacts to a broadcast by either retiring itself or starting silent account creation. If an
 * account is already provisioned, it disables its own component on a background task so that later
 * broadcasts no longer reach it. Otherwise it waits until there is a connected network and the
 * terms of service are accepted. It then uses a separate thread either to broadcast a
 * device-provisioning request or to start CreateBlurAccountService tagged as coming from this
 * receiver. When a condition is missing it only logs and relies on the next broadcast to try
 * again.
 */
package com.motorola.blur.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;

public class CreateBlurAccountReceiver extends BroadcastReceiver {
    private static final String TAG = "CreateBlurAccountReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean isBlurAcctCreated = DeviceSetup.Accounts
                .isBlurAccountProvisioned(context);
        if (isBlurAcctCreated) {
            Log.d(TAG, "Blur account was already created.  No need to recreate it again.");
            Log.i(TAG, "Disabling CreateBlurAccount components.");
            // Disable CreateBlurAccountReceiver so that it won't be invoked
            // in future
            (new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SetupUtility.disableComponent(context.getPackageManager(), context,
                            CreateBlurAccountReceiver.class, false);
                    return null;
                }
            }).execute();
        } else {
            // only try to create blur account, when we have data
            // connection and have accepted TOS.
            final ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and no active network both give null info, which
            // counts as not connected; a network that is only connecting or disconnected also
            // fails the CONNECTED check.
            final NetworkInfo info = (cm == null ? null : cm.getActiveNetworkInfo());
            final boolean isConnected = (
                    info != null && info.getState() == NetworkInfo.State.CONNECTED);

            if (!isConnected) {
                Log.d(TAG, "No network connection.  Wait for next trigger.");
            } else if (!PrivacyPolicyActivity.isTosAccepted(context)) {
                Log.d(TAG, "TOS not accepted yet.  Wait for next trigger.");
            } else {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Starting CreateBlurAccountService.");
                        // With global provisioning enabled, single-parent mode suppresses the
                        // broadcast and nothing else is started; the service is started only when
                        // global provisioning is off.
                        if (DeviceSetup.Accounts.isGlobalDeviceProvisioningEnabled(context)) {
                            boolean isBlurSingleParentMode = DeviceSetup.Accounts
                                    .isBlurSingleParentMode(context);
                            if (!isBlurSingleParentMode) {
                                BSUtils.sendBroadcast(context,
                                        new Intent(Actions.CCE_PROVISION_DEVICE));
                            }
                        } else {
                            Intent createBlurAccountServiceIntent = new Intent(context,
                                    CreateBlurAccountService.class);
                            // The service treats any source other than
                            // SILENT_REG_REQUEST_FROM_UNKNOW as a sign-up request.
                            createBlurAccountServiceIntent.putExtra(
                                    SetupActivity.SILENT_REG_REQUEST_FROM,
                                    SetupActivity.SILENT_REG_REQUEST_FROM_RECEIVER);
                            context.startService(createBlurAccountServiceIntent);
                        }
                    }
                })).start();
            }
        }
    }
}
