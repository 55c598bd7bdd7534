/*
 * Callback given to subscribe, receiving a command number and message text.
 */
package com.alipay.iot.sdk.bussiness;

public interface IBizNetworkSubscribeCallback {
    void onReceivedMessage(int cmd, String msg);
}
