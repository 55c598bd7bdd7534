/*
 * Mutable record of one device state report from a user's terminal: the user id, a report version,
 * the device type, description, IP and uid, the connect state, the report time and the reporting
 * cashier uid. Every field has a plain getter and setter, and none of them checks its value.
 */
package cn.valririo.www.vo.evvovel;

import java.util.Date;

import java.io.Serializable;

public class UserTerminalDeviceStateReportLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints and longs default to 0 until set, so an unset id, type or state cannot be
     * told apart from a real 0.
     */
    private int userId;
    private long reportVersion;
    private int deviceType;
    private String deviceDesc;
    private String deviceIp;
    private int connectState;
    /**
     * java.util.Date is mutable, and the setter and getter pass the same instance along, so
     * changing that Date later also changes this record.
     */
    private Date reportDateTime;
    private String deviceUid;
    private long reportDeviceCahiserUid;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getReportVersion() {
        return reportVersion;
    }

    public void setReportVersion(long reportVersion) {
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

    public Date getReportDateTime() {
        return reportDateTime;
    }

    public void setReportDateTime(Date reportDateTime) {
        this.reportDateTime = reportDateTime;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public long getReportDeviceCahiserUid() {
        return reportDeviceCahiserUid;
    }

    public void setReportDeviceCahiserUid(long reportDeviceCahiserUid) {
        this.reportDeviceCahiserUid = reportDeviceCahiserUid;
    }
}
