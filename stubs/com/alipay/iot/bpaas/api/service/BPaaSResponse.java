// Stand-in for Alipay IoT BPaaS's com.alipay.iot.bpaas.api.service.BPaaSResponse (payment device
// SDK, not on a registry): result code (1000 = success), sub code and result bundle of a call.
package com.alipay.iot.bpaas.api.service;

import android.os.Bundle;

public class BPaaSResponse {
    private final int code;
    private final String subCode;
    private final Bundle result;

    public BPaaSResponse(int code, String subCode, Bundle result) {
        this.code = code;
        this.subCode = subCode;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getSubCode() {
        return subCode;
    }

    public Bundle getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BPaaSResponse{code=" + code + ", subCode=" + subCode + ", result=" + result + "}";
    }
}
