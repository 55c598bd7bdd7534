/*
 * Activation query result; isActivated stays false until something sets it.
 */
package com.alipay.iot.sdk.xpconnect;

public class GetDeviceActivationResponse {
    public boolean isActivated = false;
}
