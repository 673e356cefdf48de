/*
 * Declares the sync engine's two calls and the Binder code that carries them between processes. A
 * service subclasses Stub, whose onTransact reads each call's argument in the order Proxy writes
 * it and then invokes the matching method. A client passes the bound IBinder to asInterface and
 * gets the Stub itself when in the same process, otherwise a Proxy whose calls block on transact.
 * Both sides share DESCRIPTOR and the transaction codes.
 */
package com.motorola.blur.service.blur.sync.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the services' sync engine, bound with Actions.BIND_SYNC_SERVICE (written as
 * the aidl tool writes one). forceSync runs one sync handler now; forceBlurSyncNow runs the sync
 * of one application id now, and its end is broadcast as SYNC_HANDLER_COMPLETED or
 * SYNC_HANDLER_FAILED.
 */
public interface ISyncEngine extends IInterface {

    void forceSync(String handlerName) throws RemoteException;

    void forceBlurSyncNow(int appId) throws RemoteException;

    abstract class Stub extends Binder implements ISyncEngine {

        /**
         * Proxy writes this as the interface token, and onTransact checks it with
         * enforceInterface, which throws for a parcel written for another interface.
         */
        private static final String DESCRIPTOR = "com.motorola.blur.service.blur.sync.engine.ISyncEngine";

        static final int TRANSACTION_forceSync = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_forceBlurSyncNow = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null. When the binder lives in this process, queryLocalInterface finds the
         * Stub attached in its constructor, so calls skip parceling.
         */
        public static ISyncEngine asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISyncEngine) {
                return (ISyncEngine) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_forceSync:
                    data.enforceInterface(DESCRIPTOR);
                    forceSync(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceBlurSyncNow:
                    data.enforceInterface(DESCRIPTOR);
                    forceBlurSyncNow(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISyncEngine {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void forceSync(String handlerName) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(handlerName);
                call(TRANSACTION_forceSync, data);
            }

            @Override
            public void forceBlurSyncNow(int appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(appId);
                call(TRANSACTION_forceBlurSyncNow, data);
            }

            /**
             * Flags 0 make a two-way call that waits for the reply, and readException rethrows any
             * exception the remote side wrote in place of writeNoException. The finally recycles
             * both parcels even when transact throws, so data must not be used after it is passed
             * here.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
