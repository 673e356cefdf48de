/*
 * Checks how GAMSHelper maps provider names to account types and back, and how it finds accounts
 * by provider and by id. Whether a name maps to a type depends on fixed names, on an authenticator
 * registered with the AccountManager shadow, or on a provider row with an SMTP service. Accounts
 * are linked to providers and ids only through user data written by addAccount.
 */
package com.motorola.blur.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;

import com.motorola.blur.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GAMSHelperTest {

    private static final String FACEBOOK_TYPE = "com.motorola.blur.provider.facebook";

    @Test
    public void mapsTypesAndFindsAccountsAndProviders() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
        AccountManager am = AccountManager.get(app);

        // A type ending in a provider name parses to that name, while the bare prefix with nothing
        // after it gives null.
        assertEquals("facebook", GAMSHelper.parseGAMSAccountType(FACEBOOK_TYPE));
        assertEquals("blur", GAMSHelper.parseGAMSAccountType(GAMSHelper.MOTHER_USER_CREDS_TYPE));
        assertNull(GAMSHelper.parseGAMSAccountType("com.motorola.blur.provider"));
        // "blur" and "hux2" map to types without any authenticator, but "facebook" maps to null
        // until FACEBOOK_TYPE has an authenticator.
        assertEquals(GAMSHelper.MOTHER_USER_CREDS_TYPE, GAMSHelper.composeGAMSAccountType(app, "blur"));
        assertEquals("com.verizon.hux.email", GAMSHelper.composeGAMSAccountType(app, "hux2"));
        assertNull(GAMSHelper.composeGAMSAccountType(app, "facebook"));
        shadowOf(am).addAuthenticator(FACEBOOK_TYPE);
        shadowOf(am).addAuthenticator(GAMSHelper.FIXED_EMAIL_TYPE);
        assertEquals(FACEBOOK_TYPE, GAMSHelper.composeGAMSAccountType(app, "facebook"));
        // Registering the fixed email authenticator is not enough for "corp", because it has no
        // provider row yet.
        assertNull(GAMSHelper.composeGAMSAccountType(app, "corp"));

        // "corp" has no authenticator of its own but an SMTP service, so it is a fixed email provider
        ContentValues values = new ContentValues();
        values.put("name", "corp");
        // parseId takes the new provider row's id from the returned URI and uses it as the service
        // row's providers_id.
        long corp = ContentUris.parseId(app.getContentResolver().insert(DeviceSetup.Providers.CONTENT_URI, values));
        values.clear();
        values.put("providers_id", corp);
        values.put("capability", Email.Account.Capability.SMTP.value());
        app.getContentResolver().insert(DeviceSetup.Services.CONTENT_URI, values);
        assertEquals(GAMSHelper.FIXED_EMAIL_TYPE, GAMSHelper.composeGAMSAccountType(app, "corp"));

        Account facebook = addAccount(am, "ann", FACEBOOK_TYPE, "facebook", "42");
        Account mail = addAccount(am, "ann@corp.example", GAMSHelper.FIXED_EMAIL_TYPE, "corp", "43");
        // Accounts are matched by the provider name in their user data, so each provider finds
        // only its own account.
        assertArrayEquals(new Account[] { facebook }, GAMSHelper.getGAMSAccountsFromProvider(app, "facebook"));
        assertArrayEquals(new Account[] { mail }, GAMSHelper.getGAMSAccountsFromProvider(app, "corp"));
        assertEquals(mail, GAMSHelper.getGAMSAccountFromAccountId(app, "43"));
        assertTrue(GAMSHelper.hasGAMSAccount(app, FACEBOOK_TYPE, "42"));
        assertEquals(42, GAMSHelper.getAccountId(app, facebook));
        assertEquals(corp, GAMSHelper.getProviderId(app, mail));
        // FACEBOOK_TYPE's account names a provider with no row, so its provider id is -1.
        assertEquals(-1, GAMSHelper.getProviderId(app, facebook));
    }

    /**
     * Stores the provider name and the account id as user data under GAMSHelper's keys, which
     * every lookup in the test reads.
     */
    private static Account addAccount(AccountManager am, String name, String type, String provider, String id) {
        Account account = new Account(name, type);
        am.addAccountExplicitly(account, null, null);
        am.setUserData(account, GAMSHelper.PROVIDER, provider);
        am.setUserData(account, GAMSHelper.ACCOUNT_ID, id);
        return account;
    }
}
