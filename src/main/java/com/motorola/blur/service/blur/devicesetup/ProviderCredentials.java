package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's sign-in at one provider (a social network or mail service), handed to the services to
 * add, remove or update that provider's account.
 */
public class ProviderCredentials implements Parcelable {

    private final String mProvider;

    private final String mUserName;

    private final String mPassword;

    public ProviderCredentials(String provider, String userName, String password) {
        mProvider = provider;
        mUserName = userName;
        mPassword = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mProvider);
        out.writeString(mUserName);
        out.writeString(mPassword);
    }

    public static final Parcelable.Creator<ProviderCredentials> CREATOR = Parcels.creator(
            in -> new ProviderCredentials(in.readString(), in.readString(), in.readString()),
            ProviderCredentials[]::new);
}
