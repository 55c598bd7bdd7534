package com.alipay.iot.sdk.xpconnect;

/**
 * Runs on the IPC delivery thread, once per registered callback for the message's method.
 */
public interface ISubscribeCallback {

    /**
     * 接口描述：接收下行消息的回调
     *
     * @param method 下行方法
     * @param body   下行的消息体
     */
    void onMessage(String method, String body);
}
