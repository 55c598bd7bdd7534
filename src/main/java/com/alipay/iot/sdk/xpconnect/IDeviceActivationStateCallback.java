/*
 * Receives the device activation state each time the SDK checks it.
 */
package com.alipay.iot.sdk.xpconnect;

public interface IDeviceActivationStateCallback {
    /**
     * 设备的激活状态被SDK检查到的回调
     *
     * @param isDeviceActivated 是否被激活
     */
    void onDeviceActivationState(boolean isDeviceActivated);
}
