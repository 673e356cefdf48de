/*
 * Turns service error codes and SNP error codes into user-facing strings taken from string
 * resources. constructServiceError dispatches between two paths. An SNPError code is resolved
 * through translateSNPError and formatted with the provider's display name. Any other code is
 * resolved through translate, which falls back to a generic try-again string. The class also
 * includes a provider display-name lookup and a Wi-Fi connectivity check. All members are static,
 * and the private constructor keeps the class from being instantiated.
 */
package com.motorola.blur.setup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.ErrorTranslator;
import com.motorola.blur.service.snpsettings.protocol.SnpErrors;
import com.motorola.blur.util.Logger;

/**
 * Maps service and SNP error codes to the string resources
 * used to present those errors to the end user.
 */

public final class ServiceErrorTranslator {

    private static final String TAG = "SetupBSET";

    private ServiceErrorTranslator() { }

    public static String constructServiceError(Context context, ErrorTranslator.ErrorCodes errCode, 
            SnpErrors.SNPError snpError, String prettyName) {
        // Only the SNPError code uses snpError and prettyName; every other code ignores them and
        // returns the plain translated string.
        return (errCode == ErrorTranslator.ErrorCodes.SNPError) ? constructSNPError(context, snpError, prettyName)
                : context.getString(translate(context, errCode));
    }

    /**
     * Queries the providers table for the row whose id is appended to the URI and reads its
     * pretty_name column. The result is null when the cursor is null or has no rows.
     */
    public static final String getPrettyName(Context context, long providerId) {
        String providerName = null;

        String [] projection = {"pretty_name"};
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(DeviceSetup.Providers.CONTENT_URI, providerId);
        Cursor c = resolver.query(uri, projection, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                providerName = c.getString(0);
            }

            c.close();
        }

        return providerName;
    }

    public static String constructSNPError(Context context, SnpErrors.SNPError errCode, String prettyName) {
        int nResId = translateSNPError(errCode);
        // The resolved resource string is used as a format pattern, with prettyName filling its
        // placeholders.
        return String.format(context.getString(nResId), prettyName);
    }

    /**
     * Groups SNP errors into four messages: invalid credentials, service busy, internal server
     * error and invalid parameters. Any other value keeps the unspecified-service-error default.
     */
    public static final int translateSNPError(SnpErrors.SNPError errCode) {
        int resId = R.string.unspecified_service_error;
        switch (errCode) {
            case LOGIN_NOT_MATCH_DB:
            case ACCOUNT_NOT_FOUND:
            case TARGET_SERVER_LOGIN_INVALID:
            case TARGET_SERVER_AUTH_FAILURE:
                resId = R.string.error_invalid_credentials;
                break;

            case SERVICE_UNAVAILABLE:
            case TARGET_SERVER_UNAVAILABLE:
            case TARGET_SERVER_IO_ERROR:
            case TARGET_SERVER_BANNED_CONTENT:
            case TARGET_SERVER_BAD_IP:
            case TARGET_SERVER_INVALID_API_KEY:
            case TARGET_SERVER_INVALID_REQ:
            case TARGET_SERVER_NOT_ALLOWED:
            case TARGET_SERVER_REQ_LIMIT_REACHED:
                resId = R.string.error_service_busy;
                break;

            case DATABASE_ERROR:
            case INTERNAL_SERVER_ERROR:
            case TARGET_SERVER_ERROR:
                resId = R.string.error_internal_server;
                break;

            case MISSING_PARAMETER:
            case INVALID_INPUT:
                resId = R.string.error_invalid_params;
                break;
        }

        return resId;
    }


    /**
     * Returns true only when there is an active network and its type is Wi-Fi; no active network,
     * or any other type such as mobile, gives false.
     */
    public static boolean isWifiOn(Context context) {
        boolean isWifi = true;
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info!=null) {
            int nType = info.getType();
            if (nType != ConnectivityManager.TYPE_WIFI)
                isWifi = false;
        } else isWifi = false; // not connected at all
        return isWifi;
    }

    /**
     * Retrieve the correct string resource for an ErrorCode
     * @param context - Context for resources
     * @param errCode - Error code
     * @return an int resource from R.strings.  The default is try again
     */
    public static final int translate(Context context, ErrorTranslator.ErrorCodes errCode) {

        // default error is R.string.error_try_again
        int resId = R.string.error_try_again;

        // A null code is logged and treated as NullPointerError, so the switch never runs on null
        // and the result is the try-again default.
        if (errCode == null) {
            errCode = ErrorTranslator.ErrorCodes.NullPointerError;
            Logger.e(TAG,"translating a null error code!");
        }
        
        switch (errCode) {

            // These two codes deliberately keep the try-again default.
            case SyncPolicyOff:
            case NullPointerError:
                 break;

            case AccountDisabledError:
                resId = R.string.error_account_disabled;
                break;

            case AlreadyExists:
                resId = R.string.error_already_exists;
                break;

            // SNPError reaching this method, rather than constructSNPError, gets the generic
            // invalid-credentials message.
            case SNPError:
            case InvalidCredsError:
                resId = R.string.error_invalid_credentials;
                break;

            case NoServerResponseError:
                resId = R.string.error_no_server_response;
                break;

            case WrongDevice:
                resId = R.string.error_wrong_device;
                break;

            case AlreadyInitializedError:
                resId = R.string.error_already_initialized;
                break;

            case NotInitializedError:
                resId = R.string.error_not_initialized;
                break;

            case PasswordMismatchError:
                resId = R.string.error_password_mismatch;
                break;

            case ServiceBusyError:
                resId = R.string.error_service_busy;
                break;

            case AccountNotFound:
                resId = R.string.error_account_not_found;
                break;

            case NotFoundError:
                resId = R.string.error_not_found;
                break;

            case TooManyError:
                resId = R.string.error_too_many;

                break;

            case UnauthorizedError:
                resId = R.string.error_unauthorized;
                break;

            case NotAllowedError:
                resId = R.string.error_not_allowed;
                break;

            case ConnectTimeoutError:
                resId = R.string.error_connect_timeout;
                break;

            case SocketTimeoutError:
                resId = R.string.error_socket_timeout;
                break;

            case RadioDownError:
                // Reads the airplane mode system setting, defaulting to 0. Any value above 0 shows
                // the airplane-mode message instead of radio-down; for example, 1 means airplane
                // mode is on.
                final int settingsEnabled = android.provider.Settings.System.getInt(
                        context.getContentResolver(), 
                        Settings.System.AIRPLANE_MODE_ON, 0);
                if (settingsEnabled > 0) {
                    resId = R.string.airplane_active;
                } else {
                    resId =  R.string.error_radio_down;
                }
                break;

            case ServiceDownError:
                // A down service shares the service-busy message with ServiceBusyError.
                resId = R.string.error_service_busy;
                break;
                
            case InvalidEmailError:
                resId = R.string.email_address_error;
                break;
                
            case CaptchaInvalidError:
                resId = R.string.error_captcha_invalid;
                break;

            case CaptchaExpiredError:
                resId = R.string.error_captcha_expired;
                break;

            case SSLError:
                resId = R.string.error_ssl_error;
                break;
                
            // Codes without a case are logged and keep the try-again default.
            default:
                Logger.e(TAG,"Error code is " + errCode);
                break;
        }
        return resId;
    }
}
