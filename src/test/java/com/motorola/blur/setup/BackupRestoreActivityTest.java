/*
 * Drives BackupRestoreActivity and the RestoreService it starts, against the SystemBackupManager
 * that ServiceManager returns for the backup service. That manager holds one restore set with
 * token 7. The restore helper clicks Next, then builds and binds the started service by hand,
 * optionally removing the set before queued work runs. The tests then read the manager's state,
 * and the screen's result once the service connection is reported lost.
 */
package com.motorola.blur.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.backup.IBackupManager;
import android.app.backup.RestoreSet;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.ServiceManager;
import android.provider.Settings;
import android.widget.CheckBox;

import com.motorola.blur.Phone;
import com.motorola.blur.host.SystemBackupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreActivityTest {

    private final Phone phone = new Phone();
    /**
     * The application of the shared Phone, so installs made through phone are visible to the
     * screen.
     */
    private final Application app = phone.app;
    private SystemBackupManager backup;
    private BackupRestoreActivity screen;

    @Before
    public void open() {
        // The binder registered for the backup service is a SystemBackupManager, and the cast lets
        // the test set restoreSets and read restoredToken directly.
        backup = (SystemBackupManager) IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
        // Token 7 is the value a successful restore must report as restored.
        backup.restoreSets.add(new RestoreSet("phone", "old phone", 7));
        screen = Robolectric.buildActivity(BackupRestoreActivity.class,
                new Intent(app, BackupRestoreActivity.class)).setup().get();
    }

    /** Clicks Next and runs the service it starts as the system does: created, bound, its answers delivered. */
    private RestoreService restore(boolean setGoesAway) {
        screen.findViewById(R.id.next_button_id).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // buildService only creates the service, so onBind is called by hand with the same intent
        // the screen started.
        RestoreService service = Robolectric.buildService(RestoreService.class, started).create().get();
        service.onBind(started);
        // The set is removed before the idle, so the service finds nothing to restore when its
        // queued work runs.
        if (setGoesAway) {
            backup.restoreSets.clear();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void togglesSetTheBackupManagerAndRestoreRestoresTheFirstSet() {
        CheckBox backupBox = screen.findViewById(R.id.backup_checkbox);
        CheckBox restoreBox = screen.findViewById(R.id.restore_checkbox);
        assertFalse(backupBox.isChecked());
        // At first backup is off and the restore box cannot be used until backup is turned on.
        assertFalse(restoreBox.isEnabled());

        // The transport's configuration screen is installed.
        phone.install(Settings.ACTION_PRIVACY_SETTINGS);
        backupBox.performClick();
        assertTrue(backup.isBackupEnabled());
        assertTrue(restoreBox.isEnabled());
        // Turning backup on opens the privacy settings screen installed just above.
        assertEquals(Settings.ACTION_PRIVACY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        restoreBox.performClick();
        // The default of 1 is passed to getInt so that a 0 can only come from unchecking the
        // restore box.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.BACKUP_AUTO_RESTORE, 1));

        RestoreService service = restore(false);
        // Next stays disabled while a restore is under way.
        assertFalse(screen.findViewById(R.id.next_button_id).isEnabled());
        assertEquals(7, backup.restoredToken);
        // Once the restore is done, the service stops itself and the restore session is closed.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(backup.isRestoreSessionOpen());

        // The system tells the screen its service has gone; unbinding, as on a device, tells it nothing.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // The disconnect is called on the screen's own bound connection, as the system would call
        // it.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(new ComponentName(app, RestoreService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Losing the service finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aRefusedRestoreStillStopsTheService() {
        RestoreService service = restore(true);
        // A restoredToken of 0 shows that no set was restored, yet the service still stops itself
        // and closes the session.
        assertEquals(0, backup.restoredToken);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(backup.isRestoreSessionOpen());

        // Without a backup manager, a bind only finds the service stopped.
        ShadowServiceManager.setServiceAvailability(Context.BACKUP_SERVICE, false);
        RestoreService none = Robolectric.buildService(RestoreService.class).create().get();
        none.onBind(new Intent(app, RestoreService.class));
        assertTrue(shadowOf(none).isStoppedBySelf());
    }

    /** Backup turned on with no configuration screen for the transport: it stays on, nothing opens. */
    @Test
    public void backupWithoutAConfigurationScreen() {
        // With activity checking on, an intent that no activity resolves is not recorded as
        // started. Without a settings screen, nothing opens and backup stays enabled.
        shadowOf(app).checkActivities(true);
        CheckBox backupBox = screen.findViewById(R.id.backup_checkbox);
        backupBox.performClick();
        assertTrue(backup.isBackupEnabled() && backupBox.isChecked());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
