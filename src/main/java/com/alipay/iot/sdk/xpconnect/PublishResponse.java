/*
 * Publish outcome, which stays false until a result is set.
 */
package com.alipay.iot.sdk.xpconnect;

public class PublishResponse {
    boolean result = false;
}
