/*
 * Binder interface through which a remote process reports a GeneralResponse and event maps back to
 * the caller. Stub is the receiving side: it turns incoming transactions into onResponse and
 * onEvent calls on the local implementation. Proxy is the sending side: it packs the arguments
 * into a Parcel and calls transact. Both sides must agree on the descriptor, the transaction codes
 * and the field order of each call. asInterface returns the local object when the binder lives in
 * the same process and a Proxy otherwise.
 */
package com.alipay.zoloz.smile2pay.general;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IGeneralCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IGeneralCallback {
        /**
         * Written by writeInterfaceToken and checked by enforceInterface, so a mismatch between
         * the two sides makes the call fail.
         */
        private static final String DESCRIPTOR =
                "com.alipay.zoloz.smile2pay.general.IGeneralCallback";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering here lets queryLocalInterface in asInterface return this object for
            // in-process callers, so no Proxy is built.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.alipay.zoloz.smile2pay.general.IGeneralCallback
         * interface,
         * generating a proxy if needed.
         */
        public static IGeneralCallback asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGeneralCallback))) {
                return ((IGeneralCallback) iin);
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy sends these codes and onTransact dispatches on them, so the numbering must stay
         * the same on both sides.
         */
        static final int TRANSACTION_onResponse = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    GeneralResponse _arg0;
                    // A leading int records whether a response follows; 0 means null, matching
                    // what Proxy.onResponse writes.
                    if ((0 != data.readInt())) {
                        _arg0 = GeneralResponse.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResponse(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // The stub class's loader is used to rebuild any Parcelable values in the
                    // event map.
                    this.onEvent(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;

                }

                default: {
                    // Unknown codes fall through to Binder's default handling, which reports them
                    // as not handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IGeneralCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResponse(GeneralResponse response)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((response != null)) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call wait for the other side to finish; readException then
                    // rethrows any exception the receiver wrote into the reply.
                    this.mRemote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally, so both parcels go back to the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEvent(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(map);
                    this.mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onResponse(GeneralResponse response) throws RemoteException;

    void onEvent(Map map) throws RemoteException;
}
