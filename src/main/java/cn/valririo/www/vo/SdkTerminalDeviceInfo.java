/*
 * Serializable description of a terminal device: its uid, model, OS version and app version, all
 * as strings, each with a plain getter and setter that do no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTerminalDeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A String, unlike the numeric uids in the other records, and it can be null since the setter
     * accepts any value.
     */
    private String deviceUid;
    private String deviceModel;
    /**
     * Versions are raw strings, so comparing them as text puts "10" before "9".
     */
    private String osVersion;
    private String appVersion;

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
