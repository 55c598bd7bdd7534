// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.AiDeviceInfo (never published): a
// device of the account as the cloud lists it (parsed from JSON).
package com.pospalai.bean;

import java.util.List;

public class AiDeviceInfo {
    private String deviceId;
    private String deviceName;
    private List<PictureCount> pictureCounts;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<PictureCount> getPictureCounts() {
        return pictureCounts;
    }
}
