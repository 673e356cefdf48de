/*
 * Stand-in for the device's backup manager service (IBackupManager, Context.BACKUP_SERVICE), which
 * the host here does not provide: it holds whether backup is on, keeps auto-restore in the secure
 * setting the system keeps it in, and offers the restore sets a run adds to restoreSets through
 * one restore session at a time. The session answers its observer later on the main thread, as
 * the service answers from its own thread, and restores only a set it still holds. Every other
 * call gets the default answer.
 */
package com.motorola.blur.host;

import android.app.backup.IBackupManager;
import android.app.backup.IBackupManagerMonitor;
import android.app.backup.IRestoreObserver;
import android.app.backup.IRestoreSession;
import android.app.backup.RestoreSet;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class SystemBackupManager extends IBackupManager.Default {

    /** The one transport, whose configuration screen is the system's backup settings. */
    public static final String TRANSPORT = "com.motorola.blur.host/.SystemBackupManager";

    /** The restore sets the transport holds. */
    public final List<RestoreSet> restoreSets = new ArrayList<RestoreSet>();

    /** The token of the set last restored, or 0 when none was. */
    public long restoredToken;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mEnabled;
    private Session mSession;

    public SystemBackupManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Whether a restore session is open. */
    public boolean isRestoreSessionOpen() {
        return mSession != null;
    }

    @Override
    public boolean isBackupEnabled() {
        return mEnabled;
    }

    @Override
    public void setBackupEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void setAutoRestore(boolean enabled) {
        Settings.Secure.putInt(mContext.getContentResolver(), Settings.Secure.BACKUP_AUTO_RESTORE, enabled ? 1 : 0);
    }

    @Override
    public String getCurrentTransport() {
        return TRANSPORT;
    }

    @Override
    public Intent getConfigurationIntent(String transport) {
        return TRANSPORT.equals(transport) ? new Intent(Settings.ACTION_PRIVACY_SETTINGS) : null;
    }

    @Override
    public IRestoreSession beginRestoreSessionForUser(int userId, String packageName, String transport) {
        // Only one session at a time.
        if (mSession != null) {
            return null;
        }
        mSession = new Session();
        return mSession;
    }

    private interface Answer {
        void to(IRestoreObserver observer) throws RemoteException;
    }

    private void answer(final IRestoreObserver observer, final Answer answer) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    answer.to(observer);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private class Session extends IRestoreSession.Default {

        @Override
        public int getAvailableRestoreSets(IRestoreObserver observer, IBackupManagerMonitor monitor) {
            final RestoreSet[] sets = restoreSets.toArray(new RestoreSet[0]);
            answer(observer, new Answer() {
                public void to(IRestoreObserver o) throws RemoteException {
                    o.restoreSetsAvailable(sets);
                }
            });
            return 0;
        }

        @Override
        public int restoreAll(final long token, IRestoreObserver observer, IBackupManagerMonitor monitor) {
            for (RestoreSet set : restoreSets) {
                if (set.token == token) {
                    answer(observer, new Answer() {
                        public void to(IRestoreObserver o) throws RemoteException {
                            o.restoreStarting(0);
                            restoredToken = token;
                            o.restoreFinished(0);
                        }
                    });
                    return 0;
                }
            }
            return -1;
        }

        @Override
        public void endRestoreSession() {
            if (mSession == this) {
                mSession = null;
            }
        }
    }
}
