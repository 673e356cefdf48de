/*
 * Defines the password-change request, which sends the old and the new password by name, and a
 * response that holds only an outcome code.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Changes the user's password.
 */
public final class NewPasswordWS {

    private NewPasswordWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.newpassword";

        public Request(String oldPassword, String newPassword) {
            super(ACTION);
            getArgs().putString("oldPassword", oldPassword);
            getArgs().putString("newPassword", newPassword);
            // A null in either password marks the request InvalidParamsError, and both values stay
            // stored in the bundle.
            require(oldPassword, newPassword);
        }

        Request(Parcel in) {
            super(in);
        }

        /**
         * CREATOR rebuilds the request from the parcel that WSRequest.writeToParcel wrote, so the
         * error travels with it.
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
