/*
 * Empty request type for an activation query; it carries no fields.
 */
package com.alipay.iot.sdk.xpconnect;

public class GetDeviceActivationRequest {
}
