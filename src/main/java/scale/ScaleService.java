/*
 * Client side of a Binder interface offering four scale operations. Stub.asInterface wraps an
 * IBinder: it returns the local object when the service runs in the same process, and a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments into a pooled Parcel,
 * sends it with a fixed transaction code and reads a possible remote exception from the reply.
 * tare and zero then read their boolean result. If transact returns false and a default
 * implementation has been set in Proxy.instance, the call is repeated on that object instead.
 * Parcels are recycled in finally blocks.
 */
package scale;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScaleService extends IInterface {

    void registerCallback(ScaleCallback callback) throws RemoteException;

    boolean tare() throws RemoteException;

    boolean zero() throws RemoteException;

    void stop() throws RemoteException;


    abstract class Stub extends Binder implements ScaleService {

        /**
         * Returns the static Proxy.instance fallback that proxies use when a transaction is not
         * handled.
         */
        public static ScaleService getDefault() {
            return Proxy.instance;
        }

        public static ScaleService asInterface(IBinder object) {
            // A null binder yields null, so callers must check the result.
            if (object == null) {
                return null;
            }
            IInterface iInterface = object.queryLocalInterface("com.galvedex.scalelibrary.IScaleService");
            // Uses the local object only if it really implements this interface. Otherwise the
            // binder is wrapped in a new Proxy.
            if (iInterface != null && iInterface instanceof ScaleService) {
                return (ScaleService) iInterface;
            }
            return new Proxy(object);
        }

        private static class Proxy implements ScaleService {

            private IBinder binder;

            /**
             * Static and shared by all proxies, so one fallback applies to every connection.
             */
            public static ScaleService instance;

            Proxy(IBinder binder) {
                this.binder = binder;
            }


            @Override
            public void registerCallback(ScaleCallback scaleCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galvedex.scalelibrary.IScaleService");
                    // A null callback is sent as a null binder instead of causing a
                    // NullPointerException here.
                    data.writeStrongBinder(scaleCallback != null ? scaleCallback.asBinder() : null);
                    // If transact succeeds, or if no fallback exists, the reply is read.
                    // readException rethrows any exception the remote side wrote into it.
                    if (binder.transact(0x01, data, reply, 0) || Stub.getDefault() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefault().registerCallback(scaleCallback);
                    }
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when
                    // readException or transact throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public boolean tare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken("com.galvedex.scalelibrary.IScaleService");
                    // The transaction code selects the operation on the receiving side, so each
                    // method must keep its own code.
                    if (binder.transact(0x3d, data, reply, 0) || Stub.getDefault() == null) {
                        reply.readException();
                        // The boolean arrives as an int: 0 means false and any other value means
                        // true.
                        result = reply.readInt() != 0;
                    } else {
                        result = Stub.getDefault().tare();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean zero() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken("com.galvedex.scalelibrary.IScaleService");
                    // Follows the same pattern as tare, but with its own transaction code.
                    if (binder.transact(0x3c, data, reply, 0) || Stub.getDefault() == null) {
                        reply.readException();
                        result = reply.readInt() != 0;
                    } else {
                        result = Stub.getDefault().zero();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galvedex.scalelibrary.IScaleService");
                    // stop expects no result, so after the exception check nothing more is read
                    // from the reply.
                    if (binder.transact(0x04, data, reply, 0) || Stub.getDefault() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefault().stop();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy itself, so it can be written
                // into other Parcels.
                return binder;
            }
        }
    }
}
