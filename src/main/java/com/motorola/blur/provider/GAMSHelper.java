package com.motorola.blur.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.motorola.blur.util.Logger;

import java.util.ArrayList;

/**
 * Static helpers that map between provider names and account types. A provider "x" uses the type
 * "com.motorola.blur.provider.x", except "blur", which always maps to MOTHER_USER_CREDS_TYPE, and
 * names starting with "hux", which map to "com.verizon.hux.email".
 */
public class GAMSHelper {
    public static final String ACCOUNT_TYPE = "AccountType";
    public static final String ACCOUNT_NAME = "AccountName";
    public static final String ACCOUNT_ID = "account";
    public static final String USER_NAME = "username";
    public static final String EMAIL = "email_address";
    public static final String PROVIDER = "provider";

    public static final String ACCOUNT_PRETTY_NAME = "account_pretty_name";
    public static final String ACCOUNTS_MIMETYPE = "vnd.android.cursor.dir/vnd.service.account";

    public static final String[] ACCOUNT_PROJECTION = {"provider_id", EMAIL};
    public static final String ADD_ACCOUNT = "AddAccount";

    /**
     * One zero-length array is shared across calls because it has no elements that could change.
     * Lookups return it instead of null.
     */
    private static final Account[] EMPTY_ACCOUNTS = new Account[0];

    public final static String MOTHER_USER_CREDS_TYPE = "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_TYPE";

    private static final String TAG = "GAMSHelper";
    private static final String CAPABILITY_SELECTION = "providers_id=? AND capability=?";
    private static final String[] CAPABILITY_PROJECTION = { "capability" };

    // format used for any online provider type
    private static final String AUTHENTICATOR_FORMAT = "%s.%s";
    private static final String BLUR_SOCIAL_FRIEND_MIMETYPE = "vnd.android.cursor.item/vnd.blur_social_profile.%s";
    /**
     * Resolves to "com.motorola.blur.provider.fixedemail". This is the fallback type for providers
     * with SMTP capability that have no authenticator of their own.
     */
    public static final String FIXED_EMAIL_TYPE = String.format(AUTHENTICATOR_FORMAT, "com.motorola.blur.provider", "fixedemail");

    /**
     * return the provider name for the given accountType, null if the accountType does not represent a motorola provider
     *
     * @param accountType
     * @return the provider name, or null
     */
    public final static String parseGAMSAccountType(String accountType) {
        String providerName = null;
        if ( accountType != null ) {
            if ( MOTHER_USER_CREDS_TYPE.equals(accountType) ) {
                // MOTHER accounts map to the "blur" provider
                providerName = "blur";
            } else {
                // The +1 skips the one separator character after the prefix. For
                // "com.motorola.blur.provider.facebook" this gives "facebook". The bare prefix, or
                // the prefix plus only one character, yields null.
                int providerNameStart = "com.motorola.blur.provider".length() + 1;
                if ( (accountType.startsWith("com.motorola.blur.provider")) && (accountType.length() > providerNameStart) ) {
                    providerName = accountType.substring(providerNameStart);
                }
            }
        }
        return providerName;
    }

    /**
     * return the accountType for the given providerName, null if providerName does not represent a
     * motorola provider OR there is no matching authenticator
     * @param context
     * @param providerName
     * @return the accountType, or null
     */
    public final static String composeGAMSAccountType(Context context, String providerName) {
        return composeGAMSAccountType(context, providerName, true);
    }

    /**
     *
     * @param context
     * @param providerName
     * @param checkAuthenticator if set to true the authenticator for the provider must exist
     * @return the accountType, or null
     */
    public final static String composeGAMSAccountType(Context context, String providerName, boolean checkAuthenticator) {
        String accountType = null;
        if ( providerName != null ){
            if ("blur".equals(providerName)) {
                accountType = MOTHER_USER_CREDS_TYPE;
            } else if(providerName.startsWith("hux")){
                Logger.i(TAG, "GAMSHelper.composeGAMSAccountType(...,"+providerName+","+checkAuthenticator+") - returned com.verizon.hux.email");
                return "com.verizon.hux.email";
            } else {
                // Without the check, the composed type is returned even when no authenticator for
                // it is installed.
                if ( checkAuthenticator == false ) {
                    return String.format(AUTHENTICATOR_FORMAT, "com.motorola.blur.provider", providerName);
                }
                AccountManager accountManager = AccountManager.get(context);
                if ( accountManager != null ) {
                    String composedAccountType = String.format(AUTHENTICATOR_FORMAT, "com.motorola.blur.provider", providerName);
                    // The same authenticator list is scanned twice: first for the provider's own
                    // type, then for the fixed email type.
                    AuthenticatorDescription[] authenticators = accountManager.getAuthenticatorTypes();
                    for( AuthenticatorDescription authenticator : authenticators) {
                        if ( composedAccountType.equals(authenticator.type) ) {
                            // an authenticator exists for the given provider
                            accountType = composedAccountType;
                            break;
                        }
                    }
                    // The fallback applies only when the provider has no authenticator and its
                    // provider info reports SMTP capability. The result is then FIXED_EMAIL_TYPE,
                    // which parseGAMSAccountType maps back to "fixedemail", not to providerName.
                    if ( accountType == null ) {
                        DeviceSetup.ProviderInfo providerInfo = DeviceSetup.getProviderInfo(context.getContentResolver(), providerName);
                        if (providerInfo != null && providerInfo.hasHasSMTPCapability()) {
                            //try to return the fixedemail type
                            for( AuthenticatorDescription authenticator : authenticators) {
                                if ( FIXED_EMAIL_TYPE.equals(authenticator.type) ) {
                                    accountType = FIXED_EMAIL_TYPE;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return accountType;
    }

    /**
     * return all GAMS accounts for the given provider, an empty array if no account is found associated with the provider
     *
     * @param context
     * @param providerName
     * @return the list of existing GAMS accounts
     */
    public final static Account[] getGAMSAccountsFromProvider(Context context, String providerName) {
        // Never returns null. The result is EMPTY_ACCOUNTS when nothing matches, when providerName
        // is null, or when there is no AccountManager.
        Account[] providerAccounts = EMPTY_ACCOUNTS;
        if ( providerName != null ) {
            AccountManager accountManager = AccountManager.get(context);
            if ( accountManager != null ) {
                String accountType = null;
                if ("blur".equals(providerName)) {
                    accountType = MOTHER_USER_CREDS_TYPE;
                } else {
                    // Unlike composeGAMSAccountType, this neither checks authenticators nor treats
                    // "hux" names specially.
                    accountType = String.format(AUTHENTICATOR_FORMAT, "com.motorola.blur.provider", providerName);
                }
                providerAccounts = accountManager.getAccountsByType(accountType);
                // With no accounts of the provider's own type, it falls back to fixed email
                // accounts whose PROVIDER user data equals providerName. This runs only for
                // providers with SMTP capability.
                if ( providerAccounts.length == 0 ) {
                    DeviceSetup.ProviderInfo providerInfo = DeviceSetup.getProviderInfo(context.getContentResolver(), providerName);
                   if ( providerInfo != null && providerInfo.hasHasSMTPCapability() ) {
                        Account[] allFixedIMAPAccounts = accountManager.getAccountsByType(GAMSHelper.FIXED_EMAIL_TYPE);
                        ArrayList<Account> mothAccounts = new ArrayList<Account>(1);
                                for( Account account : allFixedIMAPAccounts ) {
                                    if (providerName.equals(accountManager.getUserData(account, GAMSHelper.PROVIDER))) {
                                        mothAccounts.add(account);
                                    }
                                }
                                if (!mothAccounts.isEmpty()) {
                                    // A zero-length argument makes toArray allocate a new array of
                                    // the list's size, so EMPTY_ACCOUNTS itself is never filled.
                                    providerAccounts = mothAccounts.toArray(EMPTY_ACCOUNTS);
                                }
                            }
                }
            }
        }
        return providerAccounts;
    }

    /**
     * Finds the account whose ACCOUNT_ID user data equals accountId, or null. The id "0" stands
     * for the MOTHER account, matching getAccountId.
     */
    public final static Account getGAMSAccountFromAccountId(Context context, String accountId) {
        Account matchingAccount = null;
        AccountManager accountManager = AccountManager.get(context);
        if (( accountManager != null ) && (accountId != null)) {
            if ( Long.toString(0L).equals(accountId)) {
                Account[] accounts = accountManager.getAccountsByType(MOTHER_USER_CREDS_TYPE);
                // Zero or several MOTHER accounts both yield null.
                if ( accounts.length == 1 ) {
                    matchingAccount = accounts[0];
                }
            } else {
                Account[] accounts = accountManager.getAccounts();
                for( Account account : accounts ) {
                    // An exception from one account is swallowed so the scan goes on to the rest.
                    // The first match wins.
                    try {
                        if ( isBlurGAMSType(account.type) && accountId.equals(accountManager.getUserData(account, ACCOUNT_ID)) ) {
                            // this is a Blur GAMS account
                            matchingAccount = account;
                            break;
                        }
                    } catch (Exception e) {
                        // ignore exception
                    }
                }
            }
        }
        return matchingAccount;
    }

    /**
     * Matches on the type prefix only, so MOTHER accounts and "com.verizon.hux.email" accounts are
     * left out. Never returns null.
     */
    public final static ArrayList<Account> getBlurAccounts(Context context) {
        ArrayList<Account> blurAccounts = new ArrayList<Account>();
        AccountManager accountManager = AccountManager.get(context);
        if ( accountManager != null ) {
            Account accounts[] = accountManager.getAccounts();
            for( Account account : accounts) {
                if ( account.type.startsWith("com.motorola.blur.provider") ) {
                    blurAccounts.add(account);
                }
            }
        }
        return blurAccounts;
    }

    /**
     * return the provider id for the given Account
     *
     * @param context
     * @param account
     * @return -1 if it cannot find a provider associated with the account
     */
    public final static long getProviderId(Context context, Account account) {
        // Stays -1 when the type is neither MOTHER nor a GAMS type, when PROVIDER user data is
        // missing, or when the lookup throws.
        long providerId = -1;

        ContentResolver contentResolver = context.getContentResolver();
        if ( MOTHER_USER_CREDS_TYPE.equals(account.type) ) {
            providerId = DeviceSetup.getProviderId(contentResolver, "blur");
        } else {
            AccountManager accountManager = AccountManager.get(context);
            try {
                // "com.verizon.hux.email" accounts pass this check, so their PROVIDER user data is
                // used too.
                if ( isBlurGAMSType(account.type) ) {
                    String providerName = accountManager.getUserData(account, PROVIDER);
                    if ( providerName != null ) {
                        providerId = DeviceSetup.getProviderId(contentResolver, providerName);
                    }
                }
            } catch (Exception e) {
                // ignore exception
            }
        }

        return providerId;
    }

    /**
     * return the account id for the given Account
     *
     * @param context
     * @param account
     * @return -1 if it cannot find an account ID associated with the account
     */
    public final static long getAccountId(Context context, Account account) {
        long accountId = -1;
        if ( MOTHER_USER_CREDS_TYPE.equals(account.type) ) {
            // The MOTHER account always has id 0. getGAMSAccountFromAccountId and hasGAMSAccount
            // rely on this when given "0".
            accountId = 0L;
        } else {
            AccountManager accountManager = AccountManager.get(context);
            if ( accountManager != null ) {
                try {
                    // Only prefix types are read here, so "com.verizon.hux.email" accounts return
                    // -1, unlike in getProviderId.
                    if ( account.type.startsWith("com.motorola.blur.provider") ) {
                        String sAccountId = accountManager.getUserData(account, ACCOUNT_ID);
                        if ( sAccountId != null ) {
                            // A non-numeric stored id throws NumberFormatException, which the
                            // catch below turns into -1.
                            accountId = Long.parseLong(sAccountId);
                        }
                    }
                } catch (Exception e) {
                    // ignore exception
                }
            }
        }
        return accountId;
    }

    /**
     * return true if the accountType matches a motorola device account, false otherwise
     *
     * @param accountType
     * @return true for a motorola device account type
     */
    public final static boolean isBlurGAMSType(String accountType) {
        // The inner parentheses group both type tests under the null check, so a null type returns
        // false.
        return (accountType != null) && ( accountType.startsWith("com.motorola.blur.provider")
                || accountType.equals("com.verizon.hux.email"));
    }

    /**
     * return true if there is a GAMS account with the given accountType and accountId, false otherwise
     * @param context
     * @param accountType
     * @param accountId
     * @return true if such an account exists
     */
    public final static boolean hasGAMSAccount(Context context, String accountType, String accountId) {
        boolean hasDeviceAccount = false;
        AccountManager accountManager = AccountManager.get(context);
        if (( accountManager != null ) && (accountId != null)) {
            Account[] accounts = accountManager.getAccountsByType(accountType);
            // For MOTHER with id "0", this requires exactly one account of that type rather than
            // reading user data.
            if ( MOTHER_USER_CREDS_TYPE.equals(accountType) && Long.toString(0L).equals(accountId)) {
                // MOTHER user creds have ACCOUNT_ID 0
                hasDeviceAccount = (accounts.length == 1);
            } else {
                for( Account account : accounts ) {
                    if ( accountId.equals(accountManager.getUserData(account, ACCOUNT_ID)) ) {
                        // there is a GAMS account with the given account id
                        hasDeviceAccount = true;
                        break;
                    }
                }
            }
        }
        return hasDeviceAccount;
    }

    public final static boolean hasBlurAccount(Context context) {
        return DeviceSetup.Accounts.hasBlurAccount(context);
    }

    public final static String composeBlurSocialFriendMimetype(String friendMimetype) {
        // For "foo" this gives "vnd.android.cursor.item/vnd.blur_social_profile.foo". Null input
        // returns null.
        return (friendMimetype != null) ? String.format(BLUR_SOCIAL_FRIEND_MIMETYPE, friendMimetype) : null;
    }

    /**
     * Should be used to remove an account from the account manager instead of calling it directly
     */
    public static final void removeAccount(AccountManager accountManager, final Account account, final AccountManagerCallback<Boolean> callback, Handler handler) {
        // Arguments are checked before the asynchronous request, so a bad call fails in the
        // caller's thread.
        if ( (accountManager == null) || (account == null)) {
            throw new IllegalArgumentException("AccountManager or Account cannot be null");
        }
        // The wrapper runs the caller's callback first, then logs a failed removal for prefix-type
        // accounts. It runs on the given handler.
        accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
            public void run(AccountManagerFuture<Boolean> future) {
                if (null != callback) {
                    callback.run(future);
                }
                if ( account.type.startsWith("com.motorola.blur.provider") ) {
                    try {
                        // getResult is called inside the callback after the request has finished.
                        // Any exception it raises (canceled, authenticator or I/O) is ignored.
                        Boolean removed = future.getResult();
                        // A null result throws on unboxing and ends up in the catch, so nothing is
                        // logged for it.
                        if ( removed == false ) {
                            Logger.e(TAG, "GAMS cannot remove the account:", account);
                        }
                    } catch (Exception ex) {
                        //ignore
                    }
                }
            }
        }, handler);

    }
}
