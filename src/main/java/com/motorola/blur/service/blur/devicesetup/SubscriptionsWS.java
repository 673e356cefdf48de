/*
 * One request class serves several subscription calls. Every constructor uses the same ACTION, and
 * the args differ only in which key is set: setupDefaults, urls or subids. Response holds an
 * ErrorCodes, and both classes rebuild from a Parcel through CREATOR.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Lists, sets up, adds or removes the user's news subscriptions.
 */
public final class SubscriptionsWS {

    private SubscriptionsWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.subscriptions";

        /**
         * No require call here, because true and false are both valid values.
         */
        public Request(boolean setupDefaults) {
            super(ACTION);
            getArgs().putBoolean("setupDefaults", setupDefaults);
        }

        /**
         * Each constructor sets exactly one of the three keys; urls and subids are passed to
         * require only after they are stored.
         */
        public Request(String[] urls) {
            super(ACTION);
            getArgs().putStringArray("urls", urls);
            require(urls);
        }

        public Request(long[] subids) {
            super(ACTION);
            getArgs().putLongArray("subids", subids);
            require(subids);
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
