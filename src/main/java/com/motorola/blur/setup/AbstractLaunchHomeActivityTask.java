/*
 * Background task that disables the setup home activity (and, in the Emara flow, the data-switch
 * setup home) and then starts the launcher home screen. Both steps are final, so subclasses only
 * supply doAfterPostExecute, which runs on the UI thread after the home intent is started.
 */
package com.motorola.blur.setup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

abstract class AbstractLaunchHomeActivityTask extends AsyncTask<Void, Void, Boolean> {

    protected Context mContext = null;
    protected PackageManager mPackageManager = null;

    /**
     * Private no-argument constructor, so every subclass must pass a Context.
     */
    @SuppressWarnings("unused")
    private AbstractLaunchHomeActivityTask() {
    }

    public AbstractLaunchHomeActivityTask(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        SetupUtility.disableComponent(mPackageManager, mContext, HomeActivity.class, false);
        if (SetupUtility.isEmaraFlow(mContext)) {
            SetupUtility.disableComponent(mPackageManager, SetupUtility.DATASWITCH_SETUP_PACKAGE,
                    SetupUtility.DATASWITCH_SETUP_HOME, false);
        }
        return Boolean.TRUE;
    }

    protected abstract void doAfterPostExecute();

    @Override
    protected final void onPostExecute(Boolean result) {
        // launch the home screen
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because mContext may not be an Activity.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mContext.startActivity(homeIntent);
        doAfterPostExecute();
    }

}
