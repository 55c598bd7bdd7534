// Stand-in for Alipay IoT BPaaS's com.alipay.iot.bpaas.api.BPaaSInitCallback (payment device SDK,
// not on a registry): the outcome of BPaaSApi.init.
package com.alipay.iot.bpaas.api;

public interface BPaaSInitCallback {
    void onSuccess();

    void onFail(String subCode);
}
