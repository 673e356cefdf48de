/*
 * Defines the sign-in request and two responses. The request stores the address, device
 * identifiers, password, the byEmailAddr flag and the captcha info by name, and it requires the
 * five strings. Response1 is a Response with the same parcel layout. Its own CREATOR makes a
 * parcel written from a Response1 come back as a Response1.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;
import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol.ClientCaptchaInfo;

/**
 * Signs the user in to an existing account (a new session).
 */
public final class NewSessionWS {

    private NewSessionWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.newsession";

        public Request(String email, String mobileNumber, String imsi, String deviceSerialNumber,
                String password, boolean byEmailAddr, ClientCaptchaInfo captchaInfo) {
            super(ACTION);
            getArgs().putString("email", email);
            getArgs().putString("mobileNumber", mobileNumber);
            getArgs().putString("imsi", imsi);
            getArgs().putString("deviceSerialNumber", deviceSerialNumber);
            getArgs().putString("password", password);
            // byEmailAddr is a primitive, so it always has a value; captchaInfo is not required
            // and may be null.
            getArgs().putBoolean("byEmailAddr", byEmailAddr);
            getArgs().putSerializable("captchaInfo", captchaInfo);
            // Unlike sign-up, no username is stored or checked here; a null among these five
            // strings marks the request InvalidParamsError.
            require(email, mobileNumber, imsi, deviceSerialNumber, password);
        }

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

    /** The response a client asks for under this name; it is a Response. */
    public static class Response1 extends Response {

        public Response1(ErrorCodes error) {
            super(error);
        }

        Response1(Parcel in) {
            super(in);
        }

        /**
         * Hides Response.CREATOR. Parcel looks up CREATOR on the class whose name was written, so
         * this one is used and the rebuilt object is a Response1 rather than a plain Response.
         */
        public static final Parcelable.Creator<Response1> CREATOR = Parcels.creator(Response1::new, Response1[]::new);
    }
}
