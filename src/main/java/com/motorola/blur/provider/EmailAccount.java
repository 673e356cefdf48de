/*
 * Wraps one row of the email account content provider in an object that records edits as pending
 * column values and writes them back in a single insert or update. Static lookups load rows by id,
 * by AccountManager type and name, or all at once. Each setter compares the new value with the
 * current one and queues a column only when they differ. The nested ServerInfo holds the incoming
 * and outgoing server settings, which are loaded lazily, carry one changed flag each, and are
 * serialized to JSON into the account's server columns when save runs. Nothing reaches the
 * database until save is called, and an id of 0 marks a row that has not been inserted yet.
 */
package com.motorola.blur.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.motorola.blur.provider.Email.Account.Capability;
import com.motorola.blur.provider.Email.Account.Protocol;
import com.motorola.blur.util.ContextUtil;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.SimpleEncryptUtil;
import com.motorola.blur.util.StringUtils;
import com.motorola.blur.util.mime.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link EmailAccount} is a utility which provides a richer API to access
 * {@link Email.Account} in a type-checked manner with no knowledge of the
 * underlying storage.
 */
public class EmailAccount {

    private static final String TAG = "EmailAccount";

    /**
     * Pending column values for the next save, keyed by provider column name; save sends exactly
     * this set and then clears it, so hasChanged is true only between an edit and the next save.
     */
    private ContentValues mDatabaseChanges = new ContentValues();

    private long mAccountId;

    private String mAccountName;

    private String mAccountType;

    private String mAccountPrettyName;

    private Protocol mProtocol;

    private String mProvider;

    private String mUserName;

    private Address mEmailAddress;

    private Capability[] mCapabilities;

    private boolean mNotification;

    private String mRingtone;

    private boolean mVibrate;

    private int mDataPushStatus;

    private boolean mAutoDownloadOnWiFi;

    private boolean mAutoDownloadWhenCharging;

    private boolean mEnabled;

    private ServerInfo mIncomingServer;

    private ServerInfo mOutgoingServer;

    private EmailAccount() {
    }

    /**
     * Reads the row by fixed column position from the provider's default projection, so these
     * indexes must match the order in which the provider returns its columns.
     */
    private EmailAccount(Cursor c) {
        this();

        mAccountId = c.getLong(0);
        mAccountName = c.getString(1);
        mAccountType = c.getString(2);

        // The stored protocol text must be the name of a Protocol constant, because
        // Protocol.valueOf resolves it by name.
        Protocol protocol = Protocol.valueOf(c.getString(3));
        mProtocol = protocol;
        mProvider = c.getString(14);

        mUserName = c.getString(5);

        String emailAddress = c.getString(4);
        String userName = c.getString(16);
        // The address is built from two columns: the display name at index 16 and the address at
        // index 4.
        mEmailAddress = new Address(userName, emailAddress);

        String capabilitiesStr = c.getString(6);
        // Capabilities are stored as a comma-separated list of integer values, so "3,5" yields two
        // entries; a null column gives an empty array rather than null, so callers can iterate
        // without a check.
        if (capabilitiesStr != null) {
            String[] array = capabilitiesStr.split(",");
            int length = array.length;
            mCapabilities = new Capability[length];
            for (int i = 0; i < length; ++i) {
                mCapabilities[i] = Capability.valueOf(Integer.parseInt(array[i]));
            }
        } else {
            mCapabilities = new Capability[0];
        }

        // Flags are stored as integers, and only the value 1 reads as true; any other value reads
        // as false.
        mNotification = c.getInt(8) == 1;
        mRingtone = c.getString(9);
        mVibrate = c.getInt(10) == 1;
        mDataPushStatus = c.getInt(11);
        mAutoDownloadOnWiFi = c.getInt(12) == 1;
        mAutoDownloadWhenCharging = c.getInt(13) == 1;
        mEnabled = c.getInt(7) == 1;

        mAccountPrettyName = c.getString(15);
    }

    public static EmailAccount newAccount() {
        return new EmailAccount();
    }

    private static ContentResolver getContentResolver() {
        Context context = ContextUtil.getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("Cannot get application context");
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("Cannot get content resolver");
        }

        return resolver;
    }

    /**
     * Returns null when the cursor is null or the id matches no row; the finally block closes the
     * cursor even on the early return.
     */
    public static EmailAccount getAccount(long accountId) {
        Uri accountUri = ContentUris.withAppendedId(Email.Account.CONTENT_URI, accountId);
        Cursor c = getContentResolver().query(accountUri, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return new EmailAccount(c);
                }
            } finally {
                c.close();
            }
        }

        return null;
    }

    /**
     * Resolves the provider row through AccountManager: the first account of the given type whose
     * name matches has its stored account id read from user data. If that user data is missing or
     * not numeric, Long.parseLong throws NumberFormatException. Returns null when no account
     * matches.
     */
    public static EmailAccount getAccount(String accountType, String accountName) {
        Context context = ContextUtil.getApplicationContext();
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(accountType);
        for (Account account : accounts) {
            if (account.name.equals(accountName)) {
                return getAccount(Long.parseLong(am.getUserData(account, GAMSHelper.ACCOUNT_ID)));
            }
        }
        return null;
    }

    /**
     * Returns an empty list rather than null when the query yields no cursor.
     */
    public static List<EmailAccount> getAccounts() {
        List<EmailAccount> accounts = new ArrayList<EmailAccount>();

        Cursor c = getContentResolver().query(Email.Account.CONTENT_URI, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                accounts.add(new EmailAccount(c));
            }
            c.close();
        }

        return accounts;
    }

    /**
     * Deletes the row with the current id; this only affects the database and does not reset the
     * id or pending changes held by this object.
     */
    public void remove() {
        Uri uri = ContentUris.withAppendedId(Email.Account.CONTENT_URI, mAccountId);
        getContentResolver().delete(uri, null, null);
    }

    public long getAccountId() {
        return mAccountId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    /**
     * Name and type are compared separately, so only the columns that actually changed are queued.
     */
    public void setAccountTypeAndName(String accountType, String accountName) {
        if (!StringUtils.equals(mAccountName, accountName)) {
            mAccountName = accountName;
            mDatabaseChanges.put("account_name", accountName);
        }

        if (!StringUtils.equals(mAccountType, accountType)) {
            mAccountType = accountType;
            mDatabaseChanges.put("account_type", accountType);
        }
    }

    public String getAccountType() {
        return mAccountType;
    }

    /**
     * A null protocol is ignored, so the current protocol cannot be cleared through this setter.
     */
    public void setProtocol(Protocol protocol) {
        if (protocol != null && mProtocol != protocol) {
            mProtocol = protocol;
            mDatabaseChanges.put("protocol", protocol.name());
        }
    }

    public Protocol getProtocol() {
        return mProtocol;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        if (!StringUtils.equals(mProvider, provider)) {
            mProvider = provider;
            mDatabaseChanges.put("provider", provider);
        }
    }

    public String getAccountPrettyName() {
        return mAccountPrettyName;
    }

    public void setAccountPrettyName(String accountPrettyName) {
        if (!StringUtils.equals(mAccountPrettyName, accountPrettyName)) {
            mAccountPrettyName = accountPrettyName;
            mDatabaseChanges.put("account_pretty_name", accountPrettyName);
        }
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        if (!StringUtils.equals(mUserName, userName)) {
            mUserName = userName;
            mDatabaseChanges.put("username", userName);
        }
    }

    public void setEmailAddress(String name, String address) {
        setEmailAddress(new Address(name, address));
    }

    /**
     * With no current address, both the name and address columns are queued. Otherwise only the
     * parts that differ are queued, so changing "Ann <a@x>" to "Ann <b@x>" queues only
     * email_address.
     */
    public void setEmailAddress(Address address) {
        if (mEmailAddress == null) {
            mDatabaseChanges.put("user_real_name", address.getName());
            mDatabaseChanges.put("email_address", address.getAddress());
        } else {
            if (!StringUtils.equals(mEmailAddress.getName(), address.getName())) {
                mDatabaseChanges.put("user_real_name", address.getName());
            }

            if (!StringUtils.equals(mEmailAddress.getAddress(), address.getAddress())) {
                mDatabaseChanges.put("email_address", address.getAddress());
            }
        }
        mEmailAddress = address;
    }

    public Address getEmailAddress() {
        return mEmailAddress;
    }

    /**
     * Arrays.equals compares element by element, so passing an equal but separate array queues
     * nothing. Values are joined with commas, so capabilities with values 3 and 5 are stored as
     * "3,5", and an empty array is stored as an empty string.
     */
    public void setCapabilities(Capability[] capabilities) {
        if (!Arrays.equals(mCapabilities, capabilities)) {
            mCapabilities = capabilities;

            StringBuilder builder = new StringBuilder(10);
            if (capabilities.length > 0) {
                builder.append(capabilities[0].value());
                for (int i = 1; i < capabilities.length; ++i) {
                    builder.append(',').append(capabilities[i].value());
                }
            }
            mDatabaseChanges.put("capabilities", builder.toString());
        }
    }

    public Capability[] getCapabilities() {
        return mCapabilities;
    }

    public void setNotification(boolean value) {
        if (mNotification != value) {
            mNotification = value;
            mDatabaseChanges.put("notification", value ? 1 : 0);
        }
    }

    public boolean isNotification() {
        return mNotification;
    }

    public void setRingtone(String ringtone) {
        if (!StringUtils.equals(mRingtone, ringtone)) {
            mRingtone = ringtone;
            mDatabaseChanges.put("ringtone", ringtone);
        }
    }

    public String getRingtone() {
        return mRingtone;
    }

    public void setVibrate(boolean value) {
        if (mVibrate != value) {
            mVibrate = value;
            mDatabaseChanges.put("vibrate", value ? 1 : 0);
        }
    }

    public boolean isVibrate() {
        return mVibrate;
    }

    public void setDataPushStatus(int dataPushStatus) {
        if (mDataPushStatus != dataPushStatus) {
            mDataPushStatus = dataPushStatus;
            mDatabaseChanges.put("data_push", dataPushStatus);
        }
    }

    public int getDataPushStatus() {
        return mDataPushStatus;
    }

    /**
     * Despite the general name, this only toggles the Wi-Fi download flag, which
     * isAutoDownloadOnWiFi reads.
     */
    public void setAutoDownloadMode(boolean value) {
        if (mAutoDownloadOnWiFi != value) {
            mAutoDownloadOnWiFi = value;
            mDatabaseChanges.put("download_on_wifi", value ? 1 : 0);
        }
    }

    public boolean isAutoDownloadOnWiFi() {
        return mAutoDownloadOnWiFi;
    }

    public void setAutoDownloadWhenCharging(boolean value) {
        if (mAutoDownloadWhenCharging != value) {
            mAutoDownloadWhenCharging = value;
            mDatabaseChanges.put("download_when_charging", value ? 1 : 0);
        }
    }

    public boolean isAutoDownloadWhenCharging() {
        return mAutoDownloadWhenCharging;
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            mDatabaseChanges.put("enabled", enabled ? 1 : 0);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Created once and cached, so later edits collect on the same object that save inspects. A new
     * account has no server row yet, so it gets a blank ServerInfo instead of a query.
     */
    public ServerInfo getIncomingServer() {
        if (mIncomingServer == null) {
            if (isNew()) {
                mIncomingServer = new ServerInfo(this);
            } else {
                mIncomingServer = getServer(Email.Account.IN_CONTENT_URI);
            }
        }
        return mIncomingServer;
    }

    public ServerInfo getOutgoingServer() {
        if (mOutgoingServer == null) {
            if (isNew()) {
                mOutgoingServer = new ServerInfo(this);
            } else {
                mOutgoingServer = getServer(Email.Account.OUT_CONTENT_URI);
            }
        }
        return mOutgoingServer;
    }

    /**
     * Appends the account id to the given server URI; when no row comes back, a blank ServerInfo
     * is returned so callers always get a non-null object.
     */
    private ServerInfo getServer(Uri contentUri) {
        Uri uri = ContentUris.withAppendedId(contentUri, mAccountId);
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return new ServerInfo(this, c);
                }
            } finally {
                c.close();
            }
        }

        return new ServerInfo(this);
    }

    /**
     * Server changes are folded into the pending values first, so they go out in the same insert
     * or update as the account columns. Each server's flag is reset as soon as its JSON is queued.
     */
    public boolean save(Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();

        boolean accountUpdated = false;

        ServerInfo server = getIncomingServer();
        if (server.hasChanged()) {
            mDatabaseChanges.put("in.server", server.getStringValue());
            server.reset();
        }

        server = getOutgoingServer();
        if (server.hasChanged()) {
            mDatabaseChanges.put("out.server", server.getStringValue());
            server.reset();
        }

        if (isNew()) {
            if (hasChanged()) {
                // The insert gets only the queued columns, so fields never set on a new account
                // are left to the provider's own defaults.
                Uri res = resolver.insert(Email.Account.CONTENT_URI, mDatabaseChanges);

                if (res == null) {
                    throw new IllegalStateException("The accocunt:" + mDatabaseChanges + " cannot be created!");
                }

                // Storing the new id makes isNew false, so later saves on this object go through
                // the update branch against the same row.
                mAccountId = ContentUris.parseId(res);
                accountUpdated = true;
            }
        } else {
            if (hasChanged()) {
                Uri accountUri = ContentUris.withAppendedId(Email.Account.CONTENT_URI, mAccountId);
                int count = resolver.update(accountUri, mDatabaseChanges, null, null);
                // Reports success only when the provider says at least one row changed; an update
                // of a deleted row returns false.
                accountUpdated = (count > 0);
            }
        }

        // Cleared after both the insert and the update branch, including an update that touched no
        // rows, so those pending values are not retried on the next save.
        mDatabaseChanges.clear();

        return accountUpdated;
    }

    /**
     * An id of 0 means no row has been inserted for this object yet, whether it came from
     * newAccount or from an insert that has not run.
     */
    private boolean isNew() {
        return mAccountId == 0;
    }

    public boolean hasChanged() {
        return mDatabaseChanges.size() > 0;
    }

    /**
     * Server settings for one direction of an account. It is not saved on its own: any field
     * change sets a single flag, and the owning account's save serializes the whole object into
     * one column.
     */
    public static final class ServerInfo {

        /**
         * The owning account, used to look up the provider name that selects the password policy.
         */
        private final EmailAccount mAccount;

        private String mHost;

        private int mPort;

        private boolean mSecure;

        private int mAuthType;

        private int mSecurityPolicy;

        private String mUserName;

        private String mPassword;

        private String mError;

        private boolean mVerifyCA;

        private int mRetentionPolicy;

        /**
         * Free-form per-protocol settings; never null after construction, because
         * setProtocolSettings always assigns an object.
         */
        private JSONObject mProtocolSettings;

        /**
         * One flag covers every field, so any change causes the entire server record to be
         * rewritten on save.
         */
        private boolean mUpdated;

        ServerInfo(EmailAccount account) {
            mAccount = account;
            setProtocolSettings(null);
        }

        ServerInfo(EmailAccount account, Cursor c) {
            mAccount = account;

            mHost = c.getString(0);
            mPort = c.getInt(1);
            mSecure = c.getInt(2) == 1;
            mAuthType = c.getInt(3);
            mSecurityPolicy = c.getInt(4);

            mUserName = c.getString(5);

            mPassword = c.getString(6);
            if (!TextUtils.isEmpty(mPassword)) {
                try {
                    // The stored password is decoded according to the provider's storage policy.
                    // If no policy can be found, the exception is only logged and the value stays
                    // exactly as read from the column.
                    mPassword = SimpleEncryptUtil.decryptBasedOnPolicy(
                            getPasswordPolicy(), mPassword, null);
                } catch (IllegalStateException e) {
                    Logger.w(TAG, e, "Cannot get password policy for ", mAccount.getProvider());
                }
            }

            mError = c.getString(8);
            mVerifyCA = c.getInt(9) == 1;
            mRetentionPolicy = c.getInt(10);

            // Protocol settings are parsed last and through the setter, so malformed JSON falls
            // back to an empty object.
            setProtocolSettings(c.getString(7));
        }

        public void reset() {
            mUpdated = false;
        }

        /**
         * optString returns an empty string for a missing key, so an absent setting and an empty
         * one look the same to callers.
         */
        public String getProtocolSetting(String key) {
            return mProtocolSettings.optString(key);
        }

        public String getProtocolSettings() {
            return mProtocolSettings.toString();
        }

        /**
         * Because a missing key reads as "", setting a missing key to "" counts as no change and
         * neither stores the key nor sets the flag.
         */
        public void setProtocolSetting(String key, String value) {
            if (!StringUtils.equals(value, getProtocolSetting(key))) {
                try {
                    mProtocolSettings.put(key, value);
                    mUpdated = true;
                } catch (JSONException e) {
                    Logger.w(TAG, e);
                }
            }
        }

        public void setHost(String host) {
            if (!StringUtils.equals(mHost, host)) {
                mHost = host;
                mUpdated = true;
            }
        }

        public String getHost() {
            return mHost;
        }

        public void setPort(int port) {
            if (mPort != port) {
                mPort = port;
                mUpdated = true;
            }
        }

        public int getPort() {
            return mPort;
        }

        public void setSecure(boolean secure) {
            if (mSecure != secure) {
                mSecure = secure;
                mUpdated = true;
            }
        }

        public boolean isSecure() {
            return mSecure;
        }

        public void setVerifyCA(boolean verifyCA) {
            if (mVerifyCA != verifyCA) {
                mVerifyCA = verifyCA;
                mUpdated = true;
            }
        }

        public boolean isVerifyCA() {
            return mVerifyCA;
        }

        public void setAuthType(int authType) {
            if (mAuthType != authType) {
                mAuthType = authType;
                mUpdated = true;
            }
        }

        public int getAuthType() {
            return mAuthType;
        }

        public void setSecurityPolicy(int securityPolicy) {
            if (mSecurityPolicy != securityPolicy) {
                mSecurityPolicy = securityPolicy;
                mUpdated = true;
            }
        }

        public int getSecurityPolicy() {
            return mSecurityPolicy;
        }

        public void setRetentionPolicy(int policy) {
            if (mRetentionPolicy != policy) {
                mRetentionPolicy = policy;
                mUpdated = true;
            }
        }

        public int getRetentionPolicy() {
            return mRetentionPolicy;
        }

        public void setUserName(String userName) {
            if (!StringUtils.equals(mUserName, userName)) {
                mUserName = userName;
                mUpdated = true;
            }
        }

        public String getUserName() {
            return mUserName;
        }

        /**
         * Unlike the other setters, this marks the server changed even when the password is the
         * same, so every call causes a rewrite on save.
         */
        public void setPassword(String password) {
            mPassword = password;
            mUpdated = true;
        }

        /**
         * Looks up the pwd_storage_policy column for the owning account's provider in the
         * DeviceSetup provider table. -1 stands for "not found", and in that case an
         * IllegalStateException is thrown; both callers catch it and keep the password unchanged.
         */
        private int getPasswordPolicy() {
            int policy = -1;

            Cursor c = getContentResolver().query(Uri.withAppendedPath(
                    DeviceSetup.Providers.CONTENT_URI, mAccount.getProvider()), new String[] {
                    "pwd_storage_policy" }, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    policy = c.getInt(0);
                }
                c.close();
            }

            if (policy == -1) {
                throw new IllegalStateException(
                        "Could not find the password policy for the provider "
                                + mAccount.getProvider());
            }

            return policy;
        }

        public String getPassword() {
            return mPassword;
        }

        public void setError(String error) {
            if (!StringUtils.equals(mError, error)) {
                mError = error;
                mUpdated = true;
            }
        }

        public String getError() {
            return mError;
        }

        /**
         * Replaces the whole settings object without setting the changed flag, so a bulk
         * replacement on its own is not written by save.
         */
        public void setProtocolSettings(String settings) {
            if (StringUtils.isEmpty(settings)) {
                mProtocolSettings = new JSONObject();
            } else {
                try {
                    mProtocolSettings = new JSONObject(settings);
                } catch (JSONException e) {
                    Logger.w(TAG, e);
                    // make sure that there is always an object to work with
                    mProtocolSettings = new JSONObject();
                }
            }
        }

        /**
         * Builds the JSON stored in the account's in.server or out.server column. With JSONObject,
         * putting a null value removes the key, so a null host, user name or error is simply left
         * out of the JSON.
         */
        String getStringValue() {
            JSONObject json = new JSONObject();

            try {
                json.put("server_address", mHost);
                json.put("server_port", mPort);
                json.put("username", mUserName);
                json.put("secure", mSecure);
                json.put("auth_type", mAuthType);
                json.put("security_policy", mSecurityPolicy);
                String passwd = mPassword;
                try {
                    // The password is passed through the provider's storage policy before it is
                    // stored. If the policy lookup fails, the password as held in memory is
                    // written instead.
                    passwd = SimpleEncryptUtil.followPwdPolicy(getPasswordPolicy(), mPassword);
                } catch (IllegalStateException e) {
                    Logger.w(TAG, e, "Cannot get password policy for ", mAccount.getProvider());
                }
                json.put("password", passwd);
                json.put("verify_ca", mVerifyCA);
                json.put("retention_policy", mRetentionPolicy);
                // Settings are stored as a JSON string inside the record, not as a nested object,
                // and readers must parse the string again.
                json.put("protocol_settings", mProtocolSettings.toString());
                json.put("error", mError);
            } catch (JSONException e) {
                Logger.w(TAG, e);
            }

            return json.toString();
        }

        /**
         * True after any field change since construction or the last reset, which save calls once
         * it has queued this server's JSON.
         */
        boolean hasChanged() {
            return mUpdated;
        }
    }
}
