/*
 * Declares the Binder callback through which a client receives the services' response to a
 * request. A client extends Stub and serves it. A caller gets its handle from asInterface: the
 * same Stub object when it lives in the same process, otherwise a Proxy that packs each call into
 * a Parcel. The Proxy and onTransact must agree on one layout: interface token, a 1/0 null flag,
 * the response, then a reply with an exception status and a 1/0 result.
 */
package com.motorola.blur.service.blur;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface a client serves to take the services' response to a request (written as the
 * aidl tool writes one). handleResponse returns whether the response was taken.
 */
public interface IWSRequestCallback extends IInterface {

    boolean handleResponse(WSResponseParcel respParcel) throws RemoteException;

    abstract class Stub extends Binder implements IWSRequestCallback {

        private static final String DESCRIPTOR = "com.motorola.blur.service.blur.IWSRequestCallback";

        /**
         * The only transaction code this interface handles; any other code falls through to
         * Binder's default onTransact.
         */
        static final int TRANSACTION_handleResponse = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this Stub under the descriptor, so queryLocalInterface in the same process
            // returns it and no Proxy is made.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWSRequestCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWSRequestCallback) {
                return (IWSRequestCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_handleResponse) {
                data.enforceInterface(DESCRIPTOR);
                // A leading 0 means the caller passed null, so no response is unparcelled and
                // handleResponse gets null.
                WSResponseParcel resp = data.readInt() != 0 ? WSResponseParcel.CREATOR.createFromParcel(data) : null;
                boolean result = handleResponse(resp);
                // The status must come before the result, because the Proxy calls readException
                // before readInt.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWSRequestCallback {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean handleResponse(WSResponseParcel respParcel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (respParcel != null) {
                        data.writeInt(1);
                        respParcel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_handleResponse, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
