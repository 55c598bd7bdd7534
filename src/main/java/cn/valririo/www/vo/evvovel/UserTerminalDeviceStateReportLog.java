package cn.valririo.www.vo.evvovel;

import java.io.Serializable;

public class UserTerminalDeviceStateReportLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private int reportVersion;
    private int deviceType;
    private String deviceDesc;
    private String deviceIp;
    private int connectState;
    private String reportDateTime;
    private long deviceUid;
    private long reportDeviceCahiserUid;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getReportVersion() {
        return reportVersion;
    }

    public void setReportVersion(int reportVersion) {
        this.reportVersion = reportVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public String getReportDateTime() {
        return reportDateTime;
    }

    public void setReportDateTime(String reportDateTime) {
        this.reportDateTime = reportDateTime;
    }

    public long getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(long deviceUid) {
        this.deviceUid = deviceUid;
    }

    public long getReportDeviceCahiserUid() {
        return reportDeviceCahiserUid;
    }

    public void setReportDeviceCahiserUid(long reportDeviceCahiserUid) {
        this.reportDeviceCahiserUid = reportDeviceCahiserUid;
    }
}
