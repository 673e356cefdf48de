/*
 * Saves a new EmailAccount with incoming and outgoing servers, then finds it again both by its id
 * and through an AccountManager account whose "account" user data holds that id. It checks that
 * each field reads back, and that under the provider's encrypted password policy the stored
 * password column differs from the plain text. Finally it updates, re-reads and removes the
 * account.
 */
package com.motorola.blur.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.motorola.blur.StandIns;
import com.motorola.blur.provider.Email.Account.Capability;
import com.motorola.blur.provider.Email.Account.Protocol;
import com.motorola.blur.util.BlurApp;
import com.motorola.blur.util.SimpleEncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BlurApp.class)
public class EmailAccountTest {

    @Test
    public void savesReadsUpdatesAndRemovesAnAccount() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
        // The provider row is inserted first, so the account's provider name has a stored password
        // policy for save to apply.
        ContentValues provider = new ContentValues();
        provider.put("name", "corp");
        provider.put("pwd_storage_policy", SimpleEncryptUtil.PWD_POLICY_ENCRYPTED);
        app.getContentResolver().insert(DeviceSetup.Providers.CONTENT_URI, provider);

        EmailAccount account = EmailAccount.newAccount();
        account.setAccountTypeAndName(GAMSHelper.FIXED_EMAIL_TYPE, "ann@corp.example");
        account.setProtocol(Protocol.IMAP);
        account.setProvider("corp");
        account.setUserName("ann");
        account.setEmailAddress("Ann Lee", "ann@corp.example");
        account.setCapabilities(new Capability[] { Capability.SMTP, Capability.CONTACTS });
        account.setNotification(true);
        account.getIncomingServer().setHost("imap.corp.example");
        account.getIncomingServer().setPort(993);
        account.getIncomingServer().setSecure(true);
        account.getIncomingServer().setPassword("secret");
        account.getOutgoingServer().setHost("smtp.corp.example");
        account.getOutgoingServer().setPassword("secret");
        // save reports success and assigns the id that every later lookup uses.
        assertTrue(account.save(app));
        long id = account.getAccountId();

        Account gams = new Account("ann@corp.example", GAMSHelper.FIXED_EMAIL_TYPE);
        // The account manager entry links to the saved row only through the "account" user data,
        // which holds the numeric id as a string.
        AccountManager.get(app).addAccountExplicitly(gams, null, null);
        AccountManager.get(app).setUserData(gams, "account", Long.toString(id));
        assertEquals(id, EmailAccount.getAccount(GAMSHelper.FIXED_EMAIL_TYPE, "ann@corp.example").getAccountId());

        EmailAccount read = EmailAccount.getAccount(id);
        assertEquals(Protocol.IMAP, read.getProtocol());
        assertEquals("ann", read.getUserName());
        assertEquals("Ann Lee", read.getEmailAddress().getName());
        assertEquals("ann@corp.example", read.getEmailAddress().getAddress());
        // The capabilities come back in the same order they were set.
        assertArrayEquals(new Capability[] { Capability.SMTP, Capability.CONTACTS }, read.getCapabilities());
        assertTrue(read.isNotification());
        assertEquals("imap.corp.example", read.getIncomingServer().getHost());
        assertEquals(993, read.getIncomingServer().getPort());
        assertTrue(read.getIncomingServer().isSecure());
        assertEquals("secret", read.getIncomingServer().getPassword());
        assertEquals("smtp.corp.example", read.getOutgoingServer().getHost());
        // the provider's policy keeps the password encrypted in storage
        Cursor c = app.getContentResolver().query(Uri.withAppendedPath(Email.Account.IN_CONTENT_URI, Long.toString(id)),
                new String[] { "password" }, null, null, null);
        c.moveToFirst();
        // Reading the raw column, rather than the account object, shows what is actually stored.
        assertFalse("secret".equals(c.getString(0)));
        c.close();

        read.setNotification(false);
        // The update changes only notification and port. The password is not set again, yet it
        // must still read back unchanged.
        read.getIncomingServer().setPort(143);
        assertTrue(read.save(app));
        EmailAccount updated = EmailAccount.getAccount(id);
        assertFalse(updated.isNotification());
        assertEquals(143, updated.getIncomingServer().getPort());
        assertEquals("secret", updated.getIncomingServer().getPassword());

        updated.remove();
        // After remove, a lookup by the old id returns null instead of a stale account.
        assertNull(EmailAccount.getAccount(id));
    }
}
