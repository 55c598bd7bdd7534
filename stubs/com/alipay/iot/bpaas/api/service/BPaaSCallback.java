// Stand-in for Alipay IoT BPaaS's com.alipay.iot.bpaas.api.service.BPaaSCallback (payment device
// SDK, not on a registry): the answer to a service call, and the events sent while it runs.
package com.alipay.iot.bpaas.api.service;

import android.os.Bundle;

public interface BPaaSCallback {
    void onResponse(BPaaSResponse response);

    void onEvent(String id, String data, Bundle extra);
}
