/*
 * Reacts to the end of the setup flow by disabling itself and, when another app ended setup,
 * finishing setup on this app's behalf. The package extra in the broadcast decides which case
 * applies. FinishSetupTask then does the component change and finishSetup off the main thread,
 * followed by a force stop of this package on the main thread.
 */
package com.motorola.blur.setup;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.motorola.blur.util.Logger;

public class FinishSetupFlowReceiver extends BroadcastReceiver {
    private static final String TAG = "FinishSetupReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which never equals the package name, so the broadcast counts
        // as finished by another app.
        boolean finishFromSetup = context.getPackageName().equals(intent.getStringExtra(SetupUtility.EXTRA_SETUP_FINISH_PACKAGE));
        if (finishFromSetup) {
            Logger.i(TAG, "setup finished from setup");
        } else {
            Logger.i(TAG, "setup finished from other app");
        }
        new FinishSetupTask(context, finishFromSetup).execute();
    }

    private void disableThisReceiver(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, getClass());
        // DONT_KILL_APP keeps the running process alive while the receiver is turned off, so the
        // task can go on to finish setup.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                      PackageManager.DONT_KILL_APP);
    }

    private class FinishSetupTask extends AsyncTask<Void, Void, Void> {
        private boolean mFinishFromSetup;
        private Context mContext = null;

        public FinishSetupTask (Context context, boolean finishFromSetup) {
            mFinishFromSetup = finishFromSetup;
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            disableThisReceiver(mContext);
            if (!mFinishFromSetup) {
                SetupUtility.finishSetup(false, mContext, false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!mFinishFromSetup) {
                // setup was finished by another app, so force stop this package
                ActivityManager am = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                am.forceStopPackage(mContext.getPackageName());
                // Reached only if the force stop left this process running.
                Logger.w(TAG, "setup wasn't killed");
            }
        }
    }
}
