package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Creates a local proxy for a remote object that can be accessed through Binder calls.
 */

public class RemoteProxy implements IInterface {

  private final IBinder binder;
  private final String descriptor;

  protected final Parcel createWriteParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  /**
   * Sends the parcel and reads back any exception; both parcels are recycled afterwards.
   */
  protected final void transactAndRead(int code, Parcel parcel) throws RemoteException {
    Parcel response = Parcel.obtain();
    try {
      binder.transact(code, parcel, response, 0);
      response.readException();
    } finally {
      parcel.recycle();
      response.recycle();
    }
  }

  /**
   * Sends the parcel as a one-way call and recycles it afterwards.
   */
  protected final void transactOneway(int code, Parcel parcel) throws RemoteException {
    try {
      binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
    } finally {
      parcel.recycle();
    }
  }

  /**
   * @param binder The binder object.
   * @param descriptor The interface descriptor written as token into each parcel.
   */
  protected RemoteProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }
}
