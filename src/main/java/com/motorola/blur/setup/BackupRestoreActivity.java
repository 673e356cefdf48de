package com.motorola.blur.setup;

import android.app.Activity;
import android.app.backup.IBackupManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/*
Combined BackupActivity Class and Restoresettings
*/
public class BackupRestoreActivity extends Activity {

    private static final String TAG = "BackupRestoreActivity";
    private static final boolean DEBUG = true;

    private CheckBox mAutoRestoreBox;
    private CheckBox mBackupBox;
    private Button mNextButton;
    private IBackupManager mBackupManager;
    private Context mContext;

    static final int RESTORE_FINISHED = 1;
    /*
    * To run Handler on the UI thread.
    */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        switch (msg.what) {
        case RESTORE_FINISHED:
            setResult(Activity.RESULT_OK);
            finish();
            break;

        // Unknown messages also finish with RESULT_OK, so setup always moves on.
        default:
            Log.v("RestoreActivity", "Unexpected state");
            setResult(Activity.RESULT_OK);
            finish();
            break;
        }
    }
};

   /*
   * Creates Layout and initializes the checkbox - 'mAutoRestoreBox' and 'mBackupBox'
   * Sets onClick Listeners on the checkboxes - 'mAutoRestoreBox' and 'mBackupBox'
   * Sets onClick Listeners for the next button 'mNextButton'
   */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) Log.d(TAG, "BackupRestore activity is created");
        mContext = this;
        setContentView(R.layout.backup_restore);
        mBackupManager =
            IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
        mAutoRestoreBox = (CheckBox) findViewById(R.id.restore_checkbox);
        mBackupBox = (CheckBox) findViewById(R.id.backup_checkbox);
        mNextButton = (Button) findViewById(R.id.next_button_id);

        mAutoRestoreBox.setOnClickListener(mAutoRestoreBoxListener);
        mBackupBox.setOnClickListener(mBackupBoxListener);
        mNextButton.setOnClickListener(nextButtonListener);

        updateToggles();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        updateToggles();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*
    * View.OnClickListener for checkbox - 'mAutoRestoreBox'
    * Checks and sets check box state.
    */
    public View.OnClickListener mAutoRestoreBoxListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The checkbox has already toggled when onClick runs. curState is the requested value,
            // and it is reverted if the remote call fails.
            boolean curState = mAutoRestoreBox.isChecked();
            try {
                mBackupManager.setAutoRestore(curState);
            } catch (RemoteException e) {
                mAutoRestoreBox.setChecked(!curState);
            }
        }
    };

   /*
   * View.OnClickListener for checkbox - 'mBackupBox'
   * Checks and sets check box state.
   */
    public View.OnClickListener mBackupBoxListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mBackupBox.isChecked()) {
            if (DEBUG) Log.d(TAG, "mBackupbox is checked");
            setBackupEnabled(true);
            } else {
                setBackupEnabled(false);
            }
        }
    };

   /*
   * OnClickListener for 'nextButton'
   * Starts restore; completion is reported through the service connection
   */
    public View.OnClickListener nextButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        performRestore();
        }
    };

    /*
    * ServiceConnection for service - 'RestoreService'
    */
    private final ServiceConnection mBackupServiceConnection = new ServiceConnection() {

        // A service disconnect is treated as restore completion. If unbindService throws,
        // RESTORE_FINISHED is not posted.
        public void onServiceDisconnected(ComponentName name) {
        Log.v("RestoreActivity", "Restore Finished");
        try {
            unbindService(this);
            mHandler.sendEmptyMessage(RESTORE_FINISHED);
            } catch (Exception e) {
                Log.e("RestoreActivity", "Restore returned Exception");
                }
        }

        // While restore runs, both toggles and Next are disabled, so settings cannot change and a
        // second restore cannot start.
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("RestoreActivity", "Waiting for restore to finish");
            mAutoRestoreBox.setEnabled(false);
            mBackupBox.setEnabled(false);
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            mNextButton.setEnabled(false);
            }
    };

    /*
     * For the Settings UI elements - 'mAutoRestoreBox' and 'mBackupBox'
     * Update the state based on the current backup state
    */
    private void updateToggles() {
        ContentResolver res = getContentResolver();
        boolean backupEnabled = false;

        try {
            // On RemoteException backupEnabled stays false. The backup box then shows unchecked
            // and disabled, and auto-restore is disabled too.
            backupEnabled = mBackupManager.isBackupEnabled();
        } catch (RemoteException e) {
            mBackupBox.setEnabled(false);
        }
        mBackupBox.setChecked(backupEnabled);

        // An unset setting defaults to 1, so auto-restore shows checked.
        boolean autoRestore = Settings.Secure.getInt(res,
             Settings.Secure.BACKUP_AUTO_RESTORE, 1) == 1;
        mAutoRestoreBox.setChecked(autoRestore);
        // Auto-restore is meaningless if backups are disabled
        mAutoRestoreBox.setEnabled(backupEnabled);
    }

   /*
    * Enable/disable backups.
    * Sets backup status using setBackupEnabled method of IBackupManager. if enable is true
    *  uses getCurrentTransport method of IBackupManager to get current transport
    * and launches that transport's configuration intent
    */
    private void setBackupEnabled(boolean enable) {
        // With no backup manager, only the checkboxes are updated and nothing is persisted.
        if (mBackupManager != null) {
            try {
                // Backups are enabled before the transport's configuration screen is launched.
                mBackupManager.setBackupEnabled(enable);
                if (enable) {
                    String transport = mBackupManager.getCurrentTransport();
                    Intent configIntent = mBackupManager
                        .getConfigurationIntent(transport);
                    // A transport may have no configuration screen, or none installed.
                    if (configIntent != null
                            && configIntent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(configIntent);
                    }
                }
            } catch (RemoteException e) {
                // On failure the UI shows the state opposite to the one requested, and the final
                // update below is skipped.
                mBackupBox.setChecked(!enable);
                mAutoRestoreBox.setEnabled(!enable);
                return;
            }
        }
        mBackupBox.setChecked(enable);
        mAutoRestoreBox.setEnabled(enable);
    }

    /* performRestore()
    * starts RestoreService
    * binds this service.
    */
    private void performRestore() {
        Intent intent = new Intent(this, RestoreService.class);
        // The service is started as well as bound because bind flags of 0 do not create it.
        // Started this way, it keeps running after unbind.
        startService(intent);
        // If binding fails, restore is skipped but the result is still RESULT_OK, so setup
        // continues.
        if (!bindService(intent, mBackupServiceConnection, 0)) {
            Log.e("RestoreActivity", "Could not connect to restore service... skipping");
            setResult(Activity.RESULT_OK);
            finish();
            }
    }

}
