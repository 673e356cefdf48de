/*
 * Defines the request and response of the confirmation-email call. The request has no arguments to
 * check, so a new one keeps error None. Both are sent as Parcelables, and their fields are written
 * by WSRequest and WSResponse.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Sends the user the email that confirms the account.
 */
public final class ConfirmationEmailWS {

    private ConfirmationEmailWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        /**
         * The services match on this exact string, so it must change on both sides together.
         */
        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.confirmationemail";

        public Request() {
            super(ACTION);
        }

        /**
         * Used by CREATOR; WSRequest reads the action, error name and argument bundle in the order
         * its writeToParcel wrote them.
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
         * Response adds no fields, so its parcel holds only the error name.
         */
        public static final Parcelable.Creator<Response> CREATOR = Parcels.creator(Response::new, Response[]::new);
    }
}
