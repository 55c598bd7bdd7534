package scale.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceManager extends IInterface{

    /**
     * Returns the binder of the sub-service with the given type; the drivers use 9 for the scale
     * and 0 for the printer.
     */
    IBinder getService(int type) throws RemoteException;

    abstract class ServiceManagerStub extends Binder implements ServiceManager {
        public static ServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.histonepos.npsdk.api.IServiceManager");
            if (iin != null && iin instanceof ServiceManager) {
                return (ServiceManager) iin;
            }
            return new ServiceManagerProxy(obj);
        }

        private static class ServiceManagerProxy implements ServiceManager {

            private IBinder remote;

            ServiceManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder getService(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.api.IServiceManager");
                    _data.writeInt(type);
                    // Transaction code 3 must match getService on the remote side.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // May be null, and asInterface then returns null.
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

}
