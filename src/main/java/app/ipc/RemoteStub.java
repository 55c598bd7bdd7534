package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder object that is also an remote interface. This provides the
 * standard basis to cast an IBinder to an IInterface interface.
 */

public class RemoteStub extends Binder implements IInterface {

  protected RemoteStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final boolean onTransact(int id, Parcel parcel, Parcel replyTo, int flags) throws RemoteException {
    if (id > 0xFFFFFF) {
      if (super.onTransact(id, parcel, replyTo, flags)) {
        return true;
      }
    } else {
      parcel.enforceInterface(getInterfaceDescriptor());
    }

    return handleTransaction(id, parcel, replyTo, flags);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  /**
   * Called when a transaction is received; subclasses override this.
   */
  protected boolean handleTransaction(int id, Parcel parcel, Parcel replyTo, int flags)
      throws RemoteException {
    throw null;
  }
}
