package scale.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the scale service, reached through the manager under type 9.
 */
public interface ScaleService extends IInterface {

    boolean openPort(String str) throws RemoteException;

    int clearWeight() throws RemoteException;

    int setTareWeight() throws RemoteException;

    int exitTareWeight() throws RemoteException;

    void registerListener(ScaleEventListener scaleEventListener) throws RemoteException;

    void configure(Bundle bundle) throws RemoteException;

    abstract class ScaleServiceStub extends Binder implements ScaleService {
        /**
         * Returns the local object when the service is in the same process, otherwise a proxy;
         * null in gives null out.
         */
        public static ScaleService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.histonepos.npsdk.scale.IScaleService");
            if (iin != null && iin instanceof ScaleService) {
                return (ScaleService) iin;
            }
            return new ScaleServiceProxy(obj);
        }

        /**
         * Each call writes the interface token, transacts with a fixed code, rethrows a remote
         * exception, then reads the result. Both parcels are recycled in finally, even when the
         * call throws.
         */
        private static class ScaleServiceProxy implements ScaleService {

            private IBinder remote;

            ScaleServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean openPort(String portInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.scale.IScaleService");
                    _data.writeString(portInfo);
                    // Code 1 is openPort. The codes are not in declaration order: 3 register, 4
                    // clear, 5 set tare, 6 exit tare, 7 configure.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The service sends a boolean as an int; any non-zero value means true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int clearWeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.scale.IScaleService");
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // The raw int status is returned as is; the drivers treat 0 as success.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setTareWeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.scale.IScaleService");
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int exitTareWeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.scale.IScaleService");
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerListener(ScaleEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.scale.IScaleService");
                    // A null listener is sent as a null binder rather than failing here.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void configure(Bundle config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.scale.IScaleService");
                    // The leading 1 or 0 flag tells the receiver whether a Bundle follows.
                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
