/*
 * Defines a one-way Binder interface with a single dump(Bundle) call. Stub is the service-side
 * base class: it unpacks incoming transactions and calls dump. Proxy is the client-side wrapper
 * that packs the same call into a Parcel. Both sides encode the Bundle as an int presence flag (1
 * or 0), followed by the Bundle contents only when the flag is 1, so the two halves must stay in
 * step.
 */
package com.alipay.zoloz.logcat;

/**
 * log収集service
 */
public interface ILogcatService extends android.os.IInterface {

    void dump(android.os.Bundle bundle) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.alipay.zoloz.logcat.ILogcatService {

        private static final java.lang.String DESCRIPTOR = "com.alipay.zoloz.logcat.ILogcatService";
        /**
         * This is the first user transaction code. Proxy.dump sends it and onTransact switches on
         * it, so both must use this same value.
         */
        static final int TRANSACTION_dump = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process return it directly.
            this.attachInterface(
                this,
                DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILogcatService interface,
         * generating a proxy if needed.
         */
        public static com.alipay.zoloz.logcat.ILogcatService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned and calls are not marshalled.
            // Otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.alipay.zoloz.logcat.ILogcatService))) {
                return ((com.alipay.zoloz.logcat.ILogcatService)iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                // Answering with the descriptor lets a caller check which interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_dump: {
                    // This checks the token that Proxy.dump writes with writeInterfaceToken, and
                    // throws if it differs.
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle _arg0;
                    // A nonzero flag means a Bundle follows. For example, Proxy.dump(null) writes
                    // 0, so the service receives dump(null).
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Nothing is written to reply, since the client sends this call one-way with
                    // no reply parcel.
                    this.dump(_arg0);
                    return true;
                }
                default: {
                    // Unknown codes fall back to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.alipay.zoloz.logcat.ILogcatService {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void dump(android.os.Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(
                            _data,
                            0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // service. Exceptions thrown inside the service never reach this caller.
                    mRemote.transact(
                        Stub.TRANSACTION_dump,
                        _data,
                        null,
                        android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled in finally, so it goes back to the pool even if
                    // transact throws.
                    _data.recycle();
                }
            }
        }
    }

}
