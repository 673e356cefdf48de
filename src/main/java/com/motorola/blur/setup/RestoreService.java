/*
 * A bound service that restores backup data for the current user. On the first bind it opens a
 * restore session through the backup manager and asks for the available restore sets. The
 * RestoreObserver callbacks then drive the rest. When the sets arrive, the first one is restored.
 * When the restore finishes, or any step fails or returns a non-zero status, finishService ends
 * the session and stops the service. The binder it returns carries no methods, so binding serves
 * only to start the work.
 */
package com.motorola.blur.setup;

import android.app.Service;
import android.app.backup.IBackupManager;
import android.app.backup.IRestoreObserver;
import android.app.backup.IRestoreSession;
import android.app.backup.RestoreSet;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class RestoreService extends Service {
    
    private static final boolean DEBUG = true;
    private static final String LOG_TAG = "Ready2GoBackupSettingsService";
    
    private Binder binder;
    
    /**
     * Guards initRestore so that it runs once per service instance, however many clients bind.
     */
    private AtomicBoolean mRunning;
    
    private IBackupManager mBmgr;
    private IRestoreSession mRestoreSession;
    RestoreObserver mRestoreObserver;
    
    @Override 
    public void onCreate() {
        
        binder = new Binder();
        mRunning = new AtomicBoolean(false);
        
        // If the backup service is missing, finishService is called at once. onBind also checks
        // mBmgr, so no restore is attempted even if a bind arrives.
        mBmgr = IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
        mRestoreObserver = new RestoreObserver();
        if (mBmgr == null ){
            Log.e(LOG_TAG, "BackupManager is null ");
            finishService();
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        
        if (DEBUG) Log.d(LOG_TAG, "Binding to RestoreService");
        
        // Checking and setting the flag inside one lock keeps two concurrent binds from both
        // starting a session.
        synchronized (mRunning) {
            if (!mRunning.get() && mBmgr != null) {
                initRestore();
                mRunning.set(true);
            }
        }
        return binder;
    }
    
    private void initRestore() {
        //initialise restore
        
        mRestoreSession = null;
        try {
            // Passing null for both extra arguments opens a session for the current user id.
            mRestoreSession = mBmgr.beginRestoreSessionForUser(android.os.UserHandle.myUserId(), null, null);
            if (mRestoreSession == null) {
                Log.e(LOG_TAG, "No Restore Sessions available");
                finishService();
            }
            else {
                // A zero return only means the request was accepted; the sets arrive later through
                // restoreSetsAvailable.
                int err = mRestoreSession.getAvailableRestoreSets(mRestoreObserver, null);
                if (err != 0) {
                    Log.e(LOG_TAG, "Unable to connect to server for restore sets");    
                    finishService();
                }
            }
        } catch (RemoteException ex) {
            Log.e(LOG_TAG, "Exception Recieved from Restore "+ex);
            finishService();
        }
    }
    
    /**
     * Runs inside the observer callback and reuses the same observer, so restoreFinished reports
     * the end of this restore.
     */
    private void doRestore (RestoreSet restoreSet) {
        
        try {
            // retrieve the restore set
            int res = mRestoreSession.restoreAll(restoreSet.token,mRestoreObserver, null);
           
            //Check restore started correctly
            if (res != 0) {
                Log.d(LOG_TAG, "Failed to restore set " + restoreSet.name);
                finishService();
            }     
        }
        catch (RemoteException ex) {
            Log.e(LOG_TAG, "Exception Recieved from Restore "+ex);
            finishService();
        }
    }
    
    public void finishService() {
         // The session is ended when one was opened, and a failure to end it is only logged; the
         // service stops either way.
         if (mRestoreSession != null) {
            try {
                mRestoreSession.endRestoreSession();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Exception Recieved from endRestoreSession");
            }
        }
        
        if (DEBUG) { Log.d(LOG_TAG, "Finished Restore - Exiting RestoreService"); }

        stopSelf();
    }
    class RestoreObserver extends IRestoreObserver.Stub {
        RestoreSet[] resultSets = null;
        boolean finished = false;
        @Override
        public void onUpdate(int nowBeingRestored, String currentPackage)
                throws RemoteException {
            if (DEBUG) { Log.d(LOG_TAG, "onUpdate: " + nowBeingRestored + " = " + currentPackage); }
        }

        @Override
        public void restoreFinished(int error) throws RemoteException {
            if (DEBUG) { Log.d(LOG_TAG, "Restore Finished " + error); }
            // Called for both success and failure, so the service stops whatever the error code
            // is.
            finishService();
        }

        @Override
        public void restoreStarting(int numPackages) throws RemoteException {
            if (DEBUG) { Log.d(LOG_TAG, "Restore starting for " + numPackages + " packages"); }
        }

        @Override
        public void restoreSetsAvailable(RestoreSet[] result)
                throws android.os.RemoteException {
            if (DEBUG) { Log.d(LOG_TAG, "Restore Sets available " + (result == null ? 0 : result.length)); }

            // Only the first returned set is restored; a null or empty result stops the service
            // without restoring anything.
            if (result != null && result.length > 0) {
                // do restore
                doRestore(result[0]);
            } else {
                finishService(); 
            }
        }
    }
}
