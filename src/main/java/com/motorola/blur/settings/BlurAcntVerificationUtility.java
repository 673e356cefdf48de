/*
 * Reads the setup error stored on a credential account, sends an account-verification request
 * through the device-setup web service client, and builds a forgot-password dialog whose text
 * comes from the calling activity's preferences. The methods share no state beyond the constant
 * keys, and each can be called on its own.
 */
package com.motorola.blur.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.service.blur.devicesetup.client.DeviceSetupWSClientFactory;
import com.motorola.blur.service.blur.devicesetup.client.IDeviceSetupWSClient;
import com.motorola.blur.setup.R;
import com.motorola.blur.util.Logger;

public class BlurAcntVerificationUtility {

    public static final String MOTOBLURID = "motoblurId";
    public static final String MOTOBLURID_VERIFIED = "motoblurIdVerified";
    private static final String TAG = "SettingsVBPA";
    private static final String CARRIER_CONTACT_INFO = "carrier_contact_info";

    private static final String[] EMAIL_ADDRESS_PROJECTION = {
        "email_address"
    };
    
    private static final String PROVIDER_SELECTION = "provider_id!= ?";

    public static String getMotoBlurError(Context context) {

        // Stays null when no account of the credential type exists or the account manager throws
        // IllegalStateException, so callers must handle null.
        String error = null;
        try {
            Account[] myAccounts = AccountManager.get(context)
                    .getAccountsByType(BSUtils.MOTHER_USER_CREDS_TYPE);
            int length = myAccounts.length;
            if (length > 0) {
                // Only the first account of the type is read; any others are ignored.
                error = AccountManager.get(context).getUserData(myAccounts[0], BSUtils.MOTHER_USER_CREDS_ERROR);
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, e, "IllegalStateException getting list of accounts");
        }
        return error;
    }

    private static void sendVerifiedMessage(Context context, String email) {
        IDeviceSetupWSClient wsClient = DeviceSetupWSClientFactory.getClient(context);
        wsClient.verifyAccount(email);
    }

    public static AlertDialog.Builder getForgotPasswordDialog(Context context) {
        // The context must be an Activity or this cast throws ClassCastException; the preferences
        // are that activity's private ones.
        SharedPreferences pref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        String carrierContactInfo = null;
        if (pref != null) {
            carrierContactInfo = pref.getString(CARRIER_CONTACT_INFO,
                    context.getString(R.string.generic_carrier_contact_text));
        }

        // The getString default only covers a missing key, so a stored empty string also falls
        // back to the generic carrier text here.
        if (TextUtils.isEmpty(carrierContactInfo)) {
            carrierContactInfo = context.getString(R.string.generic_carrier_contact_text);
        }
        // The builder is returned unshown, so the caller must call show(); the OK button has no
        // listener and only dismisses.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(context.getString(R.string.forgot_password_title))
                .setMessage(carrierContactInfo)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(true);
        return dialog;
    }
}
