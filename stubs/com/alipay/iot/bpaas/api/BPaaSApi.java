// Stand-in for Alipay IoT BPaaS's com.alipay.iot.bpaas.api.BPaaSApi (payment device SDK, not on a
// registry): the Alipay IoT service it talks to is not installed here, so init fails and every
// service call answers code 1001 (failure); it never reports a payment or a member login.
package com.alipay.iot.bpaas.api;

import android.content.Context;
import android.os.Bundle;

import com.alipay.iot.bpaas.api.service.BPaaSCallback;
import com.alipay.iot.bpaas.api.service.BPaaSResponse;

public class BPaaSApi {
    private static final BPaaSApi INSTANCE = new BPaaSApi();
    private static final String NO_SERVICE = "E69006";

    public static BPaaSApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appVersion, Bundle extInfo, BPaaSInitCallback callback) {
        if (callback != null) {
            callback.onFail(NO_SERVICE);
        }
    }

    public void startBPaaSService(String appId, String serviceCode, Bundle params, BPaaSCallback callback) {
        if (callback != null) {
            callback.onResponse(new BPaaSResponse(1001, NO_SERVICE, null));
        }
    }
}
