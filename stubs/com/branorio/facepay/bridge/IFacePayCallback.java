// Stand-in for the vendor face-pay bridge's com.branorio.facepay.bridge.IFacePayCallback (vendor
// SDK, never taken from a registry): receives the result map of a face-pay call.
package com.branorio.facepay.bridge;

import android.os.RemoteException;

import java.util.Map;

public abstract class IFacePayCallback {
    public abstract void onResponse(Map result) throws RemoteException;
}
