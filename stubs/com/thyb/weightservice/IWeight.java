// Stand-in for the built-in scale service's AIDL interface com.thyb.weightservice.IWeight (device
// service, not published): asInterface gives nothing unless the bound service is one of these.
package com.thyb.weightservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWeight extends IInterface {

    Weight getWeight() throws RemoteException;

    boolean setZero() throws RemoteException;

    boolean setTare() throws RemoteException;

    abstract class Stub extends Binder implements IWeight {
        private static final String DESCRIPTOR = "com.thyb.weightservice.IWeight";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWeight asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWeight ? (IWeight) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
