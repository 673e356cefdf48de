/*
 * Carries an account verification as a parcelable request and response pair. The request holds the
 * verification code and the response an ErrorCodes, and each rebuilds from a Parcel through
 * CREATOR.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Verifies the user's account with the code the user was sent.
 */
public final class VerifyAccountWS {

    private VerifyAccountWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.verifyaccount";

        /**
         * The code is stored under "verificationCode" exactly as given, untrimmed, and it is the
         * single argument passed to require.
         */
        public Request(String verificationCode) {
            super(ACTION);
            getArgs().putString("verificationCode", verificationCode);
            require(verificationCode);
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
