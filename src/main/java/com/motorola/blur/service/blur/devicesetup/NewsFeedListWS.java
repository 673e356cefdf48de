/*
 * Defines the feed-list request, which sends one feed type under "feedType", and its response,
 * which holds only an outcome code.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Lists the news feeds of a feed type, or the feed types when the type is null.
 */
public final class NewsFeedListWS {

    private NewsFeedListWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.newsfeedlist";

        public Request(String feedType) {
            super(ACTION);
            // No require call follows, so a null feedType is stored as null and does not mark the
            // request invalid.
            getArgs().putString("feedType", feedType);
        }

        /**
         * Used by CREATOR; the action, error and bundle come back as WSRequest wrote them.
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
