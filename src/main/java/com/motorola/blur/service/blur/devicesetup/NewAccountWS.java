/*
 * Defines the sign-up request and its response. The request puts eight values in its bundle by
 * name: six strings, the existingUser flag, and the captcha info as a Serializable. A null among
 * the six strings marks it InvalidParamsError. The response holds only an outcome code.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;
import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol.ClientCaptchaInfo;

/**
 * Creates the user's account with the services (sign-up).
 */
public final class NewAccountWS {

    private NewAccountWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.newaccount";

        public Request(String email, String mobileNumber, String imsi, String deviceSerialNumber,
                String password, String username, boolean existingUser, ClientCaptchaInfo captchaInfo) {
            super(ACTION);
            getArgs().putString("email", email);
            getArgs().putString("mobileNumber", mobileNumber);
            getArgs().putString("imsi", imsi);
            getArgs().putString("deviceSerialNumber", deviceSerialNumber);
            getArgs().putString("password", password);
            getArgs().putString("username", username);
            getArgs().putBoolean("existingUser", existingUser);
            // captchaInfo is left out of require, so it may be null without an error.
            getArgs().putSerializable("captchaInfo", captchaInfo);
            // Runs after every put, so the bundle keeps all values even when the request is marked
            // invalid. For example, a null username gives InvalidParamsError while email and the
            // rest stay stored.
            require(email, mobileNumber, imsi, deviceSerialNumber, password, username);
        }

        /**
         * Used by CREATOR; WSRequest reads the bundle back, with the Serializable captcha info
         * inside it.
         */
        Request(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Request> CREATOR = Parcels.creator(Request::new, Request[]::new);
    }

    public static class Response extends WSResponse implements Parcelable {

        public Response(ErrorCodes error) {
            super(error);
        }

        Response(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Response> CREATOR = Parcels.creator(Response::new, Response[]::new);
    }
}
