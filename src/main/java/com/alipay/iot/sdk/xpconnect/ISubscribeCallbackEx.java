/*
 * Receives downstream messages as raw bytes rather than as method and body.
 */
package com.alipay.iot.sdk.xpconnect;

/**
 * 接收二进制消息的扩展回调接口
 */
public interface ISubscribeCallbackEx {
    void onMessage(byte[] everyting);
}
