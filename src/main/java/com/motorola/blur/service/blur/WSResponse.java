package com.motorola.blur.service.blur;

import android.os.Parcel;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;

/**
 * The services' answer to a web-service request: its outcome. A subclass that also implements
 * Parcelable travels in the response broadcast; the parcel methods are here.
 */
public abstract class WSResponse {

    private final ErrorCodes mError;

    protected WSResponse(ErrorCodes error) {
        mError = error;
    }

    protected WSResponse(Parcel in) {
        mError = ErrorCodes.valueOf(in.readString());
    }

    public ErrorCodes getError() {
        return mError;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mError.name());
    }
}
