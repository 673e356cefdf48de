/*
 * Helpers shared by the service code. They send and register broadcasts under one custom
 * permission, ship web-service requests as parcels inside broadcasts, and read device identity:
 * locale, build properties, serial or barcode, and a fixed capability bitmask. Receivers
 * registered through the registerReceiver overloads accept only senders holding that permission.
 * sendBroadcast and sendOrderedBroadcast reach only receivers holding it. getSerialNum depends on
 * isMobileDataCapable, which caches its answer in two static fields for the life of the process.
 */
package com.motorola.blur.service.blur;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol.ClientDeviceInfo.FlagBit;

import java.util.Locale;
import java.util.regex.Pattern;

public class BSUtils {

    private static final String LOG_TAG         = "BSUtils";

    private static final String BLUR_VERSION_PROP = "ro.build.version.full";
    private static final String FINGERPRINT_PROP = "ro.build.fingerprint";

    /** The services app, whose services are started and bound by explicit intents. */
    public static final String  SERVICES_PACKAGE              = "com.motorola.blur.service.blur";

    public static final String  MOTOID_USER_CREDS_EMAIL       = "com.motorola.blur.service.bsutils.MOTOID_USER_CREDS_EMAIL";
    public static final String  MOTOID_USER_CREDS_PASSWORD    = "com.motorola.blur.service.bsutils.MOTOID_USER_CREDS_PASSWORD";
    public static final String  MOTOID_USER_CREDS_PROVIDER    = "com.motorola.blur.service.bsutils.MOTOID_USER_CREDS_PROVIDER";
    public static final String  MOTOID_USER_CREDS_TYPE        = "com.motorola.blur.service.bsutils.motorola";
    public static final String  MOTOID_USER_CREDS_NAME        = "Motorola";
    public static final String  MOTOID_USER_ACCOUNT_ID        = "com.motorola.blur.service.bsutils.MOTOID_USER_ACCOUNT_ID";
    public static final String  MOTOID_USER_ACCOUNT_TOKEN     = "com.motorola.blur.service.bsutils.MOTOID_USER_ACCOUNT_TOKEN";
    public static final String  MOTOID_USER_ACCOUNT_USERNAME  = "com.motorola.blur.service.bsutils.MOTOID_USER_ACCOUNT_USERNAME";
    public static final String  MOTOID_USER_VERIFIED_STATUS   = "com.motorola.blur.service.bsutils.MOTOID_USER_VERIFIED_STATUS";
    public static final String  MOTOID_SERVER_HOSTNAME        = "com.motorola.blur.service.bsutils.MOTOID_SERVER_HOSTNAME";

    public static final String  MOTHER_USER_CREDS_EMAIL       = "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_EMAIL";
    public static final String  MOTHER_USER_CREDS_USERNAME    = "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_USERNAME";
    public static final String  MOTHER_USER_CREDS_ERROR       = "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_ERROR";
	public static final String  MOTHER_USER_CREDS_PASSWORD    = "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_PASSWORD";
    public static final String  MOTHER_USER_CREDS_TYPE        = "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_TYPE";
    public static final String  MOTHER_USER_CREDS_NAME        = "Motorola";
    public static final String  MOTHER_USER_ACCOUNT_ID        = "com.motorola.blur.service.bsutils.MOTHER_USER_ACCOUNT_ID";
    public static final String  MOTHER_USER_ACCOUNT_STATE     = "com.motorola.blur.service.bsutils.MOTHER_USER_ACCOUNT_STATE";
    public static final String  MOTHER_USER_DEVICE_ID         = "com.motorola.blur.service.bsutils.MOTHER_USER_DEVICE_ID";
    public static final String  MOTHER_USER_CREDS_PASSWORD_CORRECT
                                                              = "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_PASSWORD_CORRECT";

    public static final String  WIPED_DEVICE                  = "com.motorola.blur.service.bsutils.wipedDevice";

    public enum MotherUserAccountState {
        good,
        wrongPassword,
        disabled,
        deleted,
        wrongDevice
    }

    /**
     * The permission is passed as the broadcast permission, so only broadcasts from senders
     * holding it are delivered; with no Handler, onReceive runs on the main thread.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE", null);
    }

    /**
     * Same permission rule as the overload above, but onReceive runs on the given handler's
     * thread.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
        context.registerReceiver(receiver, filter, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE", handler);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE");
    }

    /**
     * The ordered chain starts with result code RESULT_OK and no result data or extras.
     * finalResult receives the outcome after every permitted receiver has run, on the main thread
     * because no scheduler is passed.
     */
    public static void sendOrderedBroadcast(Context context, Intent intent, BroadcastReceiver finalResult) {
        context.sendOrderedBroadcast(intent, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE", finalResult, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Returns the request's own error without sending anything when it already carries one.
     * Returns InternalError when the request cannot be parceled, and None once the broadcast is
     * sent; nothing reports whether any receiver handled it.
     */
    public static ErrorCodes buildAndSendWSRequestIntent(Context context, WSRequest req, String responseAction) {
        ErrorCodes ret = ErrorCodes.None;

        if (req.getError() != ErrorCodes.None) {
            ret = req.getError();
        } else {
            if (req instanceof Parcelable) {
                Intent i = new Intent(req.getAction());
                i.putExtra("com.motorola.blur.service.ws.key.requestdata", req.getClass().getName());
                i.putExtra("com.motorola.blur.service.ws.key.responsedata", responseAction);
                // The parcel is stored under the request's class name, the same string put under
                // the requestdata key. A receiver reads that key first and uses its value to fetch
                // the parcel, so renaming the request class changes the extra key.
                i.putExtra(i.getStringExtra("com.motorola.blur.service.ws.key.requestdata"), (Parcelable) req);
                sendBroadcast(context, i);
            } else {
                ret = ErrorCodes.InternalError;
                Log.e(LOG_TAG, "request not parcelable: " + req);
            }
        }

        return ret;
    }

    /**
     * Gives "en_US" for language en and country US, or just "en" when the locale has no country;
     * the builder capacity of 8 is only an initial size.
     */
    public static String composeLangString() {
        Locale loc = Locale.getDefault();
        StringBuilder sb = new StringBuilder(8);
        sb.append(loc.getLanguage());
        String country = loc.getCountry();
        if (country != null && country.length() > 0)
            sb.append("_").append(country);

        return sb.toString();
    }

    public static String getBlurVersion() {
        return SystemProperties.get(BLUR_VERSION_PROP);
    }

    public static String getFingerPrint() {
        return SystemProperties.get(FINGERPRINT_PROP);
    }

    /**
     * Tries four system properties in order and returns the first non-empty one. The fixed
     * fallback string is returned when all four are empty or when any read throws.
     */
    public static String readBarcode() {
        String str = null;
        try {
            str = android.os.SystemProperties.get("ro.serialno");
            if (((str == null) || (str.equals("")))) {
                str = android.os.SystemProperties.get("ro.SERIALNO");
            }

            if ((str == null) || str.equals("")) {
                str = android.os.SystemProperties.get("ro.ril.barcode");
                if ((str == null) || str.equals("")) {
                    str = android.os.SystemProperties.get("ro.gsm.barcode");
                    if ((str == null) || str.equals("")) {
                        // This early return skips the verbose log below, so the fallback value is
                        // never logged here.
                        return "0000000000000000";
                    }
                }
            }
            Log.v(LOG_TAG, "barcode is (" + str + ")");
        } catch (Exception ex) {
            Log.e(LOG_TAG, "failed to readBarcode ", ex);
            str = "0000000000000000";
        }

        return str;
    }

    /**
     * ORs ten protocol capability bits into one mask; the result is the same on every call and
     * reads no device state.
     */
    public static int getAccountFlags() {
        int flags = FlagBit.MULTIPLE_HOME_SCREEN_CAPABILITY.getNumber() |
                    FlagBit.NO_GOOGLE_PROVIDER.getNumber() |
                    FlagBit.YAHOO_AUTH_CAPABILITY.getNumber() |
                    FlagBit.SNP_OAUTH_CAPABILITY.getNumber() |
                    FlagBit.EMAIL_VERIFICATION_CAPABILITY.getNumber() |
                    FlagBit.LOCK_DEVICE_CAPABILITY.getNumber() |
                    FlagBit.STATUS_APP_SYNC_SOURCE_CAPABILITY.getNumber() |
                    FlagBit.STABLE_4_5_FEATURES_SUPPORT.getNumber() |
                    FlagBit.HSS6_FEATURES_SUPPORT.getNumber() |
                    FlagBit.HSS7_FEATURES_SUPPORT.getNumber();

        return flags;
    }

    /**
     * Uses the telephony device id on devices with a mobile network type and otherwise a value
     * built from the Wi-Fi MAC. Anything failing the length and hex check becomes
     * INVALID_SERIAL_NUMBER, so the result is never null.
     */
    public static String getSerialNum(Context context) {
        String serialNum = null;

        if (isMobileDataCapable(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                serialNum = tm.getDeviceId();
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String macAddr = wifiInfo == null ? null : wifiInfo.getMacAddress();
            if (macAddr != null) {
                // A 12-digit MAC loses its five colons and gains four digits, giving 16 hex
                // characters, which passes the check below.
                serialNum = macAddr.replaceAll(":", "") + "1111";
            }
        }

        // the serial number must be 14 to 50 hex characters long
        if (serialNum == null || serialNum.length() < 14 ||
                serialNum.length() > 50 ||
                !Pattern.matches("^[0-9a-fA-F]*", serialNum)) {
            // Pattern.matches must match the whole string, so one non-hex character fails. A
            // 15-digit numeric device id passes, while a 13-character value or one containing
            // letters past f is replaced.
            serialNum = "INVALID_SERIAL_NUMBER";
        }

        return serialNum;
    }

    //checks if device is mobile data capable
    static private boolean mMobileDataCapableReady = false;
    /**
     * mMobileDataCapableReady records that the scan has run; both fields are static, so the answer
     * is computed once per process and shared by all callers.
     */
    static private boolean mMobileDataCapable = false;

    static public boolean isMobileDataCapable(Context context) {
        // With no context, the cached value is returned, which is still false if no call with a
        // context has happened yet.
        if (context == null) return mMobileDataCapable;

        // only calculate the result once and keep it
        if (!mMobileDataCapableReady) {
            // The flag is set before the scan, so if the connectivity service is unavailable the
            // false result is kept and never retried.
            mMobileDataCapableReady = true;

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

                if ( networkInfo != null ) {
                    // The device counts as mobile-data capable when any reported network has type
                    // TYPE_MOBILE, whether or not that network is connected.
                    for (NetworkInfo networkInfoEntry : networkInfo) {
                        if ( networkInfoEntry != null && networkInfoEntry.getType() == ConnectivityManager.TYPE_MOBILE ) {
                            mMobileDataCapable = true;
                            break;
                        }
                    }
                }
            }

        }

        return mMobileDataCapable;
    }
}
