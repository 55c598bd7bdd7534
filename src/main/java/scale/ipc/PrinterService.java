package scale.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with a single call, openDrawer.
 */
public interface PrinterService extends IInterface {

    void openDrawer() throws RemoteException;

    abstract class PrinterServiceStub extends Binder implements PrinterService {
        /**
         * Returns the local object when caller and service share a process, otherwise a proxy;
         * null in gives null out.
         */
        public static PrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.histonepos.npsdk.printer.IPrinterService");
            if (iin != null && iin instanceof PrinterService) {
                return (PrinterService) iin;
            }
            return new PrinterServiceProxy(obj);
        }

        private static class PrinterServiceProxy implements PrinterService {

            private IBinder remote;

            PrinterServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void openDrawer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.histonepos.npsdk.printer.IPrinterService");
                    // Transaction code 3 must match the code the remote side assigns to
                    // openDrawer.
                    remote.transact(3, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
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
