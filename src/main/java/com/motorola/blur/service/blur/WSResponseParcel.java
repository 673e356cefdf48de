/*
 * Lets one binder type carry any Parcelable response, so IWSRequestCallback needs a single method
 * for every web-service call.
 */
package com.motorola.blur.service.blur;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps a response for the IWSRequestCallback binder call.
 */
public class WSResponseParcel implements Parcelable {

    private final Parcelable mData;

    public WSResponseParcel(Parcelable data) {
        mData = data;
    }

    public Parcelable getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable also records the concrete class name, so the receiver can rebuild the
        // exact response type.
        out.writeParcelable(mData, flags);
    }

    public static final Parcelable.Creator<WSResponseParcel> CREATOR = new Parcelable.Creator<WSResponseParcel>() {
        @Override
        public WSResponseParcel createFromParcel(Parcel in) {
            // This class's loader is used to find the response class recorded by writeToParcel.
            return new WSResponseParcel(in.readParcelable(WSResponseParcel.class.getClassLoader()));
        }

        @Override
        public WSResponseParcel[] newArray(int size) {
            return new WSResponseParcel[size];
        }
    };
}
