// Stand-in for the WeChat Pay face-payment SDK's com.tencent.wxpayface.IWxPayfaceCallback (device
// SDK, not published): receives the result map of a face-pay call.
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public abstract class IWxPayfaceCallback {
    public abstract void response(Map info) throws RemoteException;
}
