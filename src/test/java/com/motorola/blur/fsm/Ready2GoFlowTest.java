package com.motorola.blur.fsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.motorola.blur.setup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ready2GoFlowTest {

    /** Ready2Go installed, one Google account: no welcome screen, Google backup, congrats, finish. */
    @Test
    public void googleBackupToFinish() {
        Phone phone = new Phone();
        PackageInfo ready2Go = new PackageInfo();
        ready2Go.packageName = "com.dashwire.config";
        shadowOf(phone.app.getPackageManager()).installPackage(ready2Go);
        shadowOf(AccountManager.get(phone.app)).addAccount(new Account("one@example.com", "com.google"));
        phone.launch();

        Intent backup = phone.next();
        assertEquals("com.google.android.gsf.login.SyncIntroActivity", backup.getComponent().getClassName());
        assertEquals("one@example.com", backup.getStringExtra("authAccount"));
        phone.reply(backup, Activity.RESULT_OK, null);

        phone.congrats();
        phone.assertSetupFinished(1);
    }
}
