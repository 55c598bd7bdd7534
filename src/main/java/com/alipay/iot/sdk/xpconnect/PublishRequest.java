/*
 * Publish parameters; sessionId defaults to 0 and header to an empty string.
 */
package com.alipay.iot.sdk.xpconnect;

public class PublishRequest {
    String method;
    String body;
    long sessionId = 0;
    String header = "";
}
