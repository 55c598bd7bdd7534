// Stand-in for the vendor face-pay bridge's com.branorio.facepay.bridge.FacePay (vendor SDK, never
// taken from a registry): with no face-pay device every call answers an error, never a pay code.
package com.branorio.facepay.bridge;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public final class FacePay {
    private static final FacePay INSTANCE = new FacePay();

    public static FacePay getInstance() {
        return INSTANCE;
    }

    private static void fail(IFacePayCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("return_code", "ERROR");
        result.put("return_msg", "face payment device not available");
        try {
            callback.onResponse(result);
        } catch (RemoteException e) {
            // the caller's own failure; nothing to hand it back to
        }
    }

    public void initFacePay(Context context, Map parameters, IFacePayCallback callback) {
        fail(callback);
    }

    public void getWxpayfaceRawdata(IFacePayCallback callback) {
        fail(callback);
    }

    public void getFacePayCode(Map parameters, IFacePayCallback callback) {
        fail(callback);
    }

    public void releaseFacePay(Context context, Map parameters) {
    }
}
