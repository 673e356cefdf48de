/*
 * Defines the captcha request, which sends the mobile number, IMSI and device serial number by
 * name, and a response that holds only an outcome code.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Asks for a captcha to answer at sign-up.
 */
public final class GetCaptchaWS {

    private GetCaptchaWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.getcaptcha";

        public Request(String mobileNumber, String imsi, String deviceSerialNumber) {
            super(ACTION);
            // No require call follows, so null values are stored as null under their keys and the
            // request's error stays None.
            getArgs().putString("mobileNumber", mobileNumber);
            getArgs().putString("imsi", imsi);
            getArgs().putString("deviceSerialNumber", deviceSerialNumber);
        }

        Request(Parcel in) {
            super(in);
        }

        /**
         * CREATOR rebuilds a Request from a parcel written by WSRequest.writeToParcel, so the keys
         * above come back unchanged.
         */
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
