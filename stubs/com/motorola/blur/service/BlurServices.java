/*
 * Stand-in for the services app's side of the web-service requests and the CCE broadcasts. No
 * server is rebuilt: each answer is worked out from the request and the setup provider.
 * - A web-service request (sent by BSUtils.buildAndSendWSRequestIntent) is answered under the
 *   request's action plus ".resp": through the app's IWSRequestCallback service for that action
 *   when the app has one (the legal text), else by broadcast, the response stored under the key
 *   the request names. A new account is created in the setup provider as the "blur" provider's
 *   account (AlreadyInitializedError when there is one); a new session needs that account's email
 *   address (else InvalidCredsError); a legal text is made from the type asked for; a captcha or
 *   mail settings need nothing; every other request acts on the blur account, so it fails with
 *   NotInitializedError when there is none. Every request but the legal text fails with
 *   RadioDownError in airplane mode and with NoServerResponseError without a data connection.
 * - CCE_GET_LEGAL_TEXT is answered with CCE_GET_LEGAL_TEXT_RESPONSE; CCE_PROVISION_DEVICE
 *   provisions the device (a provisioned blur account) and broadcasts SilentRegActionAccomplished.
 * Register it with filter() under the INTERACT_BLUR_SERVICE permission, as its senders send.
 */
package com.motorola.blur.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.IWSRequestCallback;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;
import com.motorola.blur.service.blur.WSResponseParcel;
import com.motorola.blur.service.blur.devicesetup.ConfirmationEmailWS;
import com.motorola.blur.service.blur.devicesetup.EmailProviderWS;
import com.motorola.blur.service.blur.devicesetup.GetCaptchaWS;
import com.motorola.blur.service.blur.devicesetup.GetLegalTextWS;
import com.motorola.blur.service.blur.devicesetup.NewAccountWS;
import com.motorola.blur.service.blur.devicesetup.NewEmailWS;
import com.motorola.blur.service.blur.devicesetup.NewNameWS;
import com.motorola.blur.service.blur.devicesetup.NewPasswordWS;
import com.motorola.blur.service.blur.devicesetup.NewSessionWS;
import com.motorola.blur.service.blur.devicesetup.NewsFeedListWS;
import com.motorola.blur.service.blur.devicesetup.ProviderCredentialsWS;
import com.motorola.blur.service.blur.devicesetup.RemoveProviderCredentialsWS;
import com.motorola.blur.service.blur.devicesetup.ResetPasswordAltEmailWS;
import com.motorola.blur.service.blur.devicesetup.ResetPasswordWS;
import com.motorola.blur.service.blur.devicesetup.SubscriptionsWS;
import com.motorola.blur.service.blur.devicesetup.UpdatePasswordProviderCredentialsWS;
import com.motorola.blur.service.blur.devicesetup.VerifyAccountWS;
import com.motorola.blur.service.legal.protocol.LegalProtocol.TextRequest.Type;

import java.util.List;

public class BlurServices extends BroadcastReceiver {

    private static final String TAG = "BlurServicesStandIn";

    private static final String KEY_REQUEST = "com.motorola.blur.service.ws.key.requestdata";
    private static final String KEY_RESPONSE = "com.motorola.blur.service.ws.key.responsedata";

    private static final String[] REQUEST_ACTIONS = {
        NewAccountWS.Request.ACTION, NewSessionWS.Request.ACTION, EmailProviderWS.Request.ACTION,
        ProviderCredentialsWS.Request.ACTION, RemoveProviderCredentialsWS.Request.ACTION,
        UpdatePasswordProviderCredentialsWS.Request.ACTION, SubscriptionsWS.Request.ACTION,
        NewsFeedListWS.Request.ACTION, NewPasswordWS.Request.ACTION, NewNameWS.Request.ACTION,
        ResetPasswordWS.Request.ACTION, GetCaptchaWS.Request.ACTION, GetLegalTextWS.Request.ACTION,
        NewEmailWS.Request.ACTION, ResetPasswordAltEmailWS.Request.ACTION, VerifyAccountWS.Request.ACTION,
        ConfirmationEmailWS.Request.ACTION,
    };

    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter(Actions.CCE_GET_LEGAL_TEXT);
        filter.addAction(Actions.CCE_PROVISION_DEVICE);
        for (String action : REQUEST_ACTIONS) {
            filter.addAction(action);
        }
        return filter;
    }

    public static String responseAction(String requestAction) {
        return requestAction + ".resp";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Actions.CCE_GET_LEGAL_TEXT.equals(action)) {
            Intent resp = new Intent(Actions.CCE_GET_LEGAL_TEXT_RESPONSE);
            resp.putExtra("com.motorola.blur.service.blur.legaltext.text",
                    legalText(intent.getStringExtra("com.motorola.blur.service.blur.legaltext.type")));
            BSUtils.sendBroadcast(context, resp);
        } else if (Actions.CCE_PROVISION_DEVICE.equals(action)) {
            ContentResolver cr = context.getContentResolver();
            long account = blurAccountId(cr, null);
            if (account == -1) {
                account = createBlurAccount(cr, null, BSUtils.getSerialNum(context));
            }
            setProvisioned(cr, account);
            context.sendBroadcast(new Intent("SilentRegActionAccomplished"),
                    "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");
        } else {
            String key = intent.getStringExtra(KEY_RESPONSE);
            WSRequest req = intent.getParcelableExtra(intent.getStringExtra(KEY_REQUEST));
            respond(context, responseAction(action), key, answer(context, req, key));
        }
    }

    private static Parcelable answer(Context context, WSRequest req, String key) {
        ContentResolver cr = context.getContentResolver();
        Bundle args = req.getArgs();
        if (req instanceof GetLegalTextWS.Request) {
            return new GetLegalTextWS.Response(ErrorCodes.None, legalText(args.getString("type")));
        }
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (Settings.Global.getInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return response(req, key, ErrorCodes.RadioDownError);
        } else if (net == null || !net.isConnected()) {
            return response(req, key, ErrorCodes.NoServerResponseError);
        }
        long account = blurAccountId(cr, null);
        ErrorCodes error;
        if (req instanceof NewAccountWS.Request) {
            error = ErrorCodes.AlreadyInitializedError;
            if (account == -1) {
                createBlurAccount(cr, args.getString("email"), args.getString("username"));
                error = ErrorCodes.None;
            }
        } else if (req instanceof NewSessionWS.Request) {
            error = blurAccountId(cr, args.getString("email")) != -1 ? ErrorCodes.None : ErrorCodes.InvalidCredsError;
        } else if (req instanceof GetCaptchaWS.Request || req instanceof EmailProviderWS.Request) {
            error = ErrorCodes.None;
        } else {
            error = account != -1 ? ErrorCodes.None : ErrorCodes.NotInitializedError;
        }
        return response(req, key, error);
    }

    /** The response class the key names when it names one, else the message's Response. */
    private static Parcelable response(WSRequest req, String key, ErrorCodes error) {
        try {
            Class<?> type;
            try {
                type = Class.forName(key);
            } catch (ClassNotFoundException e) {
                type = null;
            }
            if (type == null || !WSResponse.class.isAssignableFrom(type)) {
                type = Class.forName(req.getClass().getEnclosingClass().getName() + "$Response");
            }
            return (Parcelable) type.getConstructor(ErrorCodes.class).newInstance(error);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No response for " + req.getClass(), e);
        }
    }

    private static void respond(final Context context, String action, String key, final Parcelable response) {
        Intent intent = new Intent(action);
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentServices(intent, 0);
        if (handlers.isEmpty()) {
            intent.putExtra(KEY_RESPONSE, key);
            intent.putExtra(key, response);
            BSUtils.sendBroadcast(context, intent);
            return;
        }
        intent.setComponent(new ComponentName(handlers.get(0).serviceInfo.packageName, handlers.get(0).serviceInfo.name));
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    IWSRequestCallback.Stub.asInterface(service).handleResponse(new WSResponseParcel(response));
                } catch (RemoteException e) {
                    Log.e(TAG, "response not delivered", e);
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** The text of a legal document type, in the device's language; empty for an unknown type. */
    private static String legalText(String type) {
        for (Type known : Type.values()) {
            if (known.name().equals(type)) {
                return type + " (" + BSUtils.composeLangString() + ")";
            }
        }
        return "";
    }

    /** The blur account's id, the one with this email address when one is given; -1 for none. */
    static long blurAccountId(ContentResolver cr, String email) {
        String provider = Long.toString(DeviceSetup.getProviderId(cr, "blur"));
        Cursor c = email == null
                ? cr.query(DeviceSetup.Accounts.CONTENT_URI, null, "provider_id=?", new String[] { provider }, null)
                : cr.query(DeviceSetup.Accounts.CONTENT_URI, null, "provider_id=? AND email_address=?",
                        new String[] { provider, email }, null);
        long id = -1;
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            c.close();
        }
        return id;
    }

    private static long createBlurAccount(ContentResolver cr, String email, String username) {
        long provider = DeviceSetup.getProviderId(cr, "blur");
        if (provider == -1) {
            ContentValues values = new ContentValues();
            values.put("name", "blur");
            provider = Long.parseLong(cr.insert(DeviceSetup.Providers.CONTENT_URI, values).getLastPathSegment());
        }
        ContentValues values = new ContentValues();
        values.put("provider_id", provider);
        values.put("email_address", email);
        values.put("username", username);
        return Long.parseLong(cr.insert(DeviceSetup.Accounts.CONTENT_URI, values).getLastPathSegment());
    }

    static int setProvisioned(ContentResolver cr, long account) {
        ContentValues values = new ContentValues();
        values.put("provisioned", 1);
        return cr.update(DeviceSetup.Accounts.CONTENT_URI, values, "_id=?", new String[] { Long.toString(account) });
    }
}
