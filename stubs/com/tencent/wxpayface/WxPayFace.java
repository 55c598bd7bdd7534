// Stand-in for the WeChat Pay face-payment SDK's com.tencent.wxpayface.WxPayFace (device SDK, not
// published): with no face-pay device every call answers an error, never a payment code.
package com.tencent.wxpayface;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public final class WxPayFace {
    private static final WxPayFace INSTANCE = new WxPayFace();

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    private static void fail(IWxPayfaceCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("return_code", "ERROR");
        info.put("return_msg", "face payment device not available");
        try {
            callback.response(info);
        } catch (RemoteException e) {
            // the caller's own failure; nothing to hand it back to
        }
    }

    public void initWxpayface(Context context, Map params, IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void getWxpayfaceCode(Map params, IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void updateWxpayfacePayResult(Map params, IWxPayfaceCallback callback) {
        fail(callback);
    }

    public void releaseWxpayface(Context context) {
    }
}
