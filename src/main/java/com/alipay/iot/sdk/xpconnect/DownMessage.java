/*
 * Carries one downstream message's method, body and Base64 binary content after JSON parsing.
 */
package com.alipay.iot.sdk.xpconnect;

public class DownMessage {
    /**
     * 服务端下行消息的method
     */
    String method;

    /**
     * 服务端下行消息的body
     */
    String body;

    /**
     * 服务端下行消息的二进制消息，Base64 编码
     */
    String evertything;
}
