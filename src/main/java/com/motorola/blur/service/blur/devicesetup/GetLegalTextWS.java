/*
 * Defines the legal-text request, which names the text type and sends the device identifiers, and
 * a response that adds the text to the outcome code. The type travels as its enum constant name,
 * so the bundle holds only strings.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;
import com.motorola.blur.service.legal.protocol.LegalProtocol.TextRequest.Type;

/**
 * Asks for a legal text (terms, licence, privacy policy) in the device's language.
 */
public final class GetLegalTextWS {

    private GetLegalTextWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.getlegaltext";

        public Request(Type type, String mobileNumber, String imsi, String deviceSerialNumber) {
            super(ACTION);
            // A null type is stored as null instead of calling name() on it; require(type) below
            // then marks the request InvalidParamsError. The three identifiers are never checked.
            getArgs().putString("type", type == null ? null : type.name());
            getArgs().putString("mobileNumber", mobileNumber);
            getArgs().putString("imsi", imsi);
            getArgs().putString("deviceSerialNumber", deviceSerialNumber);
            require(type);
        }

        Request(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Request> CREATOR = Parcels.creator(Request::new, Request[]::new);
    }

    public static class Response extends WSResponse implements Parcelable {

        private final String mText;

        public Response(ErrorCodes error, String text) {
            super(error);
            mText = text;
        }

        Response(Parcel in) {
            super(in);
            // Must read in the order writeToParcel writes: first the error name through
            // WSResponse, then the text.
            mText = in.readString();
        }

        /**
         * Null when the response was built or parcelled with a null text.
         */
        public String getText() {
            return mText;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writing the base error first keeps the layout the parcel constructor expects;
            // swapping these two lines would misread both fields.
            super.writeToParcel(out, flags);
            out.writeString(mText);
        }

        public static final Parcelable.Creator<Response> CREATOR = Parcels.creator(Response::new, Response[]::new);
    }
}
