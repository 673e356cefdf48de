/*
 * Carries a provider-account password update as a parcelable request and response pair. The
 * request holds the credentials, a service code, a reference number and a category name; the
 * response holds an ErrorCodes.
 */
package com.motorola.blur.service.blur.devicesetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSRequest;
import com.motorola.blur.service.blur.WSResponse;

/**
 * Updates the password of a provider account.
 */
public final class UpdatePasswordProviderCredentialsWS {

    private UpdatePasswordProviderCredentialsWS() {
    }

    public static class Request extends WSRequest implements Parcelable {

        public static final String ACTION = "com.motorola.blur.service.blur.devicesetup.updatepasswordprovidercredentials";

        /**
         * serviceCode is stored with putByte, so it keeps a signed value from -128 to 127. Only
         * creds is passed to require, and a null categoryName is stored as is. The parameter order
         * matches IDeviceSetupWSClient.updateProviderCredentials.
         */
        public Request(ProviderCredentials creds, byte serviceCode, long refnum, String categoryName) {
            super(ACTION);
            getArgs().putParcelable("creds", creds);
            getArgs().putByte("serviceCode", serviceCode);
            getArgs().putLong("refnum", refnum);
            getArgs().putString("categoryName", categoryName);
            require(creds);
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
