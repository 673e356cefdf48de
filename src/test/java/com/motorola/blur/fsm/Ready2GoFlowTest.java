/*
 * Runs setup with the Ready2Go package installed, varying only the Google accounts on the device.
 * With one account, the home goes straight to Google's backup screen for that account. With two,
 * it opens the app's backup and restore screen, and the test disconnects that screen's bound
 * restore service by hand. Both paths end at congrats and a finished setup with state 1.
 */
package com.motorola.blur.fsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.motorola.blur.Phone;
import com.motorola.blur.setup.BackupRestoreActivity;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.RestoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ready2GoFlowTest {

    /** Ready2Go installed, one Google account: no welcome screen, Google backup, congrats, finish. */
    @Test
    public void googleBackupToFinish() {
        Phone phone = launch("one@example.com");

        // No welcome screen is clicked; the backup screen is the first thing started after launch.
        Intent backup = phone.next();
        assertEquals("com.google.android.gsf.login.SyncIntroActivity", backup.getComponent().getClassName());
        assertEquals("one@example.com", backup.getStringExtra("authAccount"));
        phone.reply(backup, Activity.RESULT_OK, null);

        phone.congrats();
        phone.assertSetupFinished(1);
    }

    /** Several Google accounts: the backup and restore screen instead, then congrats, finish. */
    @Test
    public void backupRestoreScreenToFinish() {
        Phone phone = launch("one@example.com", "two@example.com");
        BackupRestoreActivity screen = phone.open(BackupRestoreActivity.class);
        // Keeps the host from calling onServiceDisconnected on unbind, so the disconnect below is
        // the only one the screen sees.
        shadowOf(phone.app).setUnbindServiceCallsOnServiceDisconnected(false);
        Phone.click(screen, R.id.next_button_id);
        // The restore service it bound stops when the restore is done, as the system reports.
        shadowOf(phone.app).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(phone.app, RestoreService.class));
        phone.back();

        phone.congrats();
        phone.assertSetupFinished(1);
    }

    /**
     * Installs a package named com.dashwire.config and adds one com.google account per argument
     * before launch, so the home sees them when it initialises.
     */
    private static Phone launch(String... googleAccounts) {
        Phone phone = new Phone();
        PackageInfo ready2Go = new PackageInfo();
        ready2Go.packageName = "com.dashwire.config";
        shadowOf(phone.app.getPackageManager()).installPackage(ready2Go);
        for (String account : googleAccounts) {
            shadowOf(AccountManager.get(phone.app)).addAccount(new Account(account, "com.google"));
        }
        phone.launch();
        return phone;
    }
}
