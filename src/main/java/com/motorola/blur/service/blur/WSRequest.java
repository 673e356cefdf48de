package com.motorola.blur.service.blur;

import android.os.Bundle;
import android.os.Parcel;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;

/**
 * A web-service request: the action the services listen on and the arguments, kept in a Bundle
 * by name. A request built without an argument it needs carries InvalidParamsError and is not
 * sent. A subclass that also implements Parcelable travels in the request broadcast; the parcel
 * methods are here.
 */
public abstract class WSRequest {

    private final String mAction;

    private final Bundle mArgs;

    private ErrorCodes mError = ErrorCodes.None;

    protected WSRequest(String action) {
        mAction = action;
        mArgs = new Bundle();
    }

    protected WSRequest(Parcel in) {
        mAction = in.readString();
        mError = ErrorCodes.valueOf(in.readString());
        mArgs = in.readBundle(getClass().getClassLoader());
    }

    /** Marks the request InvalidParamsError when any of the values is null. */
    protected void require(Object... values) {
        for (Object value : values) {
            if (value == null) {
                mError = ErrorCodes.InvalidParamsError;
            }
        }
    }

    public String getAction() {
        return mAction;
    }

    public ErrorCodes getError() {
        return mError;
    }

    /** The arguments by name, as the services read them. */
    public Bundle getArgs() {
        return mArgs;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mAction);
        out.writeString(mError.name());
        out.writeBundle(mArgs);
    }
}
