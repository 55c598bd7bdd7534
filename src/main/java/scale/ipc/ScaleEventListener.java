package scale.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks sent by the scale service; the stub below decodes incoming transactions into these
 * methods.
 */
public interface ScaleEventListener extends IInterface {

    void onWeight(String devicename, float weight, float piecesNum, String units) throws RemoteException;

    void onMessage(String msg) throws RemoteException;

    void onReceipt(String rmb, String price, String weightGRS, String unit, String message) throws RemoteException;

    abstract class ScaleEventListenerStub extends Binder implements ScaleEventListener {

        public ScaleEventListenerStub() {
            // Attaching the descriptor lets queryLocalInterface find this object when the caller
            // is in the same process.
            this.attachInterface(this, "com.histonepos.npsdk.scale.IScaleEventListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface("com.histonepos.npsdk.scale.IScaleEventListener");
                    String msg = data.readString();
                    this.onMessage(msg);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.histonepos.npsdk.scale.IScaleEventListener");
                    // The five strings arrive in onReceipt parameter order.
                    String param1 = data.readString();
                    String param2 = data.readString();
                    String param3 = data.readString();
                    String param4 = data.readString();
                    String param5 = data.readString();
                    this.onReceipt(param1, param2, param3, param4, param5);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.histonepos.npsdk.scale.IScaleEventListener");
                    String devicename = data.readString();
                    // Two floats sit between the strings, so the reads must stay in this order.
                    float weight = data.readFloat();
                    float piecesNum = data.readFloat();
                    String unit = data.readString();
                    this.onWeight(devicename, weight, piecesNum, unit);
                    reply.writeNoException();
                    return true;
                }
                // The standard binder interface-descriptor query, answered with the descriptor
                // string.
                case 1598968902: {
                    reply.writeString("com.histonepos.npsdk.scale.IScaleEventListener");
                    return true;
                }
                default:
                    // Unknown codes are handled by Binder, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
