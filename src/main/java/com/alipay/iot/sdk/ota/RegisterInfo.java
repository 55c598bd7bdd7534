/*
 * Plain holder for the arguments of one OTA registration, kept by package name so the same values
 * can be sent to the service again after the IPC connection is rebuilt.
 */
package com.alipay.iot.sdk.ota;

public class RegisterInfo{
    public String packageName;
    public String appid;
    public String version;
    public String extra;
    public boolean autoUpdate;
    public String downloadDir;
    public OTAAPI.OTAUpdateCallback callback;

    public RegisterInfo(String packageName, String appid, String version, String extra, boolean autoUpdate, String downloadDir, OTAAPI.OTAUpdateCallback callback) {
        this.packageName = packageName;
        this.appid = appid;
        this.version =version;
        this.extra = extra;
        this.autoUpdate = autoUpdate;
        this.downloadDir = downloadDir;
        this.callback = callback;
    }
}
