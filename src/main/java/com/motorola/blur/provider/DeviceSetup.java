package com.motorola.blur.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

/**
 * Contract of the setup provider: the providers (online services an account belongs to, by
 * name), their services (one capability each), the accounts, the accounts' active services, and
 * the device's setup settings (name/value rows, "1" meaning on). The services' own account is the
 * one of the provider named "blur".
 */
public final class DeviceSetup {

    private static final Uri BASE_URI = Uri.parse("content://com.motorola.blur.setupprovider");

    private static final Uri SETTINGS_URI = Uri.withAppendedPath(BASE_URI, "settings");

    /** Build property holding the setup type (0 unspecified, 2 silent, 3 deferred). */
    private static final String SETUP_TYPE_PROPERTY = "ro.blur.setup.type";

    private DeviceSetup() {
    }

    public static final class Accounts {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "accounts");

        /** The accounts of providers with SMTP capability. */
        public static final Uri EMAIL_ACCOUNTS_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "email");

        private Accounts() {
        }

        public static boolean hasBlurAccount(Context context) {
            return countBlurAccounts(context.getContentResolver(), null) > 0;
        }

        /** True once the blur account's setup data is synced or the device is provisioned. */
        public static boolean isBlurAccountProvisioned(Context context) {
            return countBlurAccounts(context.getContentResolver(), "provisioned=1") > 0;
        }

        /** True when the device is provisioned through the CCE rather than by account creation. */
        public static boolean isGlobalDeviceProvisioningEnabled(Context context) {
            return isSettingOn(context.getContentResolver(), "global_device_provisioning");
        }

        /** True when the device's only parent account is the user's own, so no CCE provisioning. */
        public static boolean isBlurSingleParentMode(Context context) {
            return isSettingOn(context.getContentResolver(), "single_parent_mode");
        }

        private static int countBlurAccounts(ContentResolver cr, String selection) {
            String where = "provider_id=?" + (selection == null ? "" : " AND " + selection);
            return count(cr, CONTENT_URI, where, Long.toString(getProviderId(cr, "blur")));
        }
    }

    public static final class Providers {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "providers");

        private Providers() {
        }
    }

    public static final class Services {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "services");

        private Services() {
        }
    }

    public static final class ActiveServices {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "active_services");

        /** Active services joined with their account and its provider. */
        public static final Uri BY_ACCOUNT_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "by_account");

        private ActiveServices() {
        }
    }

    public static final class ProviderInfo {

        private final boolean mSmtp;

        ProviderInfo(boolean smtp) {
            mSmtp = smtp;
        }

        /** True when one of the provider's services has SMTP capability. */
        public boolean hasHasSMTPCapability() {
            return mSmtp;
        }
    }

    /** The named provider's info, or null when there is no such provider. */
    public static ProviderInfo getProviderInfo(ContentResolver cr, String providerName) {
        long id = getProviderId(cr, providerName);
        if (id == -1) {
            return null;
        }
        return new ProviderInfo(count(cr, Services.CONTENT_URI, "providers_id=? AND capability=?",
                Long.toString(id), Integer.toString(Email.Account.Capability.SMTP.value())) > 0);
    }

    /** The named provider's id, or -1 when there is no such provider. */
    public static long getProviderId(ContentResolver cr, String providerName) {
        long id = -1;
        Cursor c = cr.query(Uri.withAppendedPath(Providers.CONTENT_URI, providerName),
                new String[] { "_id" }, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
            c.close();
        }
        return id;
    }

    public static int getSetupTypeFromBuild(Context ctx) {
        return SystemProperties.getInt(SETUP_TYPE_PROPERTY, 0);
    }

    private static boolean isSettingOn(ContentResolver cr, String name) {
        return count(cr, SETTINGS_URI, "name=? AND value='1'", name) > 0;
    }

    private static int count(ContentResolver cr, Uri uri, String selection, String... args) {
        int count = 0;
        Cursor c = cr.query(uri, null, selection, args, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }
}
