/*
 * Carries a password reset through an alternate address as a parcelable request and response pair.
 * The request holds one string and the response one ErrorCodes, and both can be rebuilt from a
 * Parcel through their CREATOR.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Resets the user's password through an alternate email address.
 */
public final class ResetPasswordAltEmailWS {

    private ResetPasswordAltEmailWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.resetpasswordaltemail";

        /**
         * The address goes into the args under "altEmail" before require sees it; being the only
         * argument, it is also the only one passed to require.
         */
        public Request(String altEmail) {
            super(ACTION);
            getArgs().putString("altEmail", altEmail);
            require(altEmail);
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
}
