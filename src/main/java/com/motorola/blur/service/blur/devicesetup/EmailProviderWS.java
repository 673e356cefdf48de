/*
 * Defines the email-provider lookup: the request sends one address under the key "email", and the
 * response returns only an outcome code.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Asks for the mail settings of the provider an email address belongs to.
 */
public final class EmailProviderWS {

    private EmailProviderWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.emailprovider";

        public Request(String email) {
            super(ACTION);
            // The address is stored before the check, so a null still goes into the bundle under
            // "email"; require then marks the request InvalidParamsError.
            getArgs().putString("email", email);
            require(email);
        }

        /**
         * Rebuilds a request for CREATOR, including whatever error it was sent with.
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

        /**
         * The response parcel holds only the error name, written by WSResponse.
         */
        public static final Parcelable.Creator<Response> CREATOR = Parcels.creator(Response::new, Response[]::new);
    }
}
