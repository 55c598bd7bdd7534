/*
 * Defines a Binder callback with three notifications, and an abstract Stub that receives them from
 * another process. Stub.onTransact checks the interface token, reads the arguments from the
 * incoming Parcel in a fixed order and calls the matching abstract method chosen by the
 * transaction code. Subclasses supply the three methods.
 */
package scale;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScaleCallback extends IInterface {

    void onStatusChanged(int status, int errorCode, int protocol) throws RemoteException;

    void onKeyPress(int keyCode) throws RemoteException;

    void onWeighed(int status, int weight, int scaleFlag, String byPrice, String totalPrice, int unitPrice) throws RemoteException;


    abstract class Stub extends Binder implements ScaleCallback {

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            attachInterface(this, "com.galvedex.scalelibrary.IScaleCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query with the same string that the other
                    // cases enforce.
                    reply.writeString("com.galvedex.scalelibrary.IScaleCallback");
                    return true;
                case 0x01:
                    // Rejects a call whose Parcel does not start with the matching interface
                    // token, before any argument is read.
                    data.enforceInterface("com.galvedex.scalelibrary.IScaleCallback");
                    onStatusChanged(data.readInt(), data.readInt(), data.readInt());
                    return true;
                case 0x02:
                    data.enforceInterface("com.galvedex.scalelibrary.IScaleCallback");
                    onKeyPress(data.readInt());
                    return true;
                case 0x03:
                    data.enforceInterface("com.galvedex.scalelibrary.IScaleCallback");
                    // Arguments are read in the order they were written: three ints, two strings,
                    // then one int. Changing the order would misassign every later value.
                    onWeighed(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt());
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the framework's built-in
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
