// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.GetDeviceInfo (never published):
// this device's entry in the cloud, with its base device (parsed from JSON).
package com.pospalai.bean;

public class GetDeviceInfo {
    private String baseDeviceId;
    private String baseDeviceUserId;
    private String deviceName;

    public String getBaseDeviceId() {
        return baseDeviceId;
    }

    public String getBaseDeviceUserId() {
        return baseDeviceUserId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
