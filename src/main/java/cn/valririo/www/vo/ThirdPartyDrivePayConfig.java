/*
 * A mutable settings record for one third-party payment method on a device: user and device ids,
 * English and display names, method name and code, an int enable value, a config string, a client
 * type, and create and update times. Each accessor reads or writes one field, with no checks or
 * parsing.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ThirdPartyDrivePayConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private String deviceId;
    private String nameEn;
    private String clientShowName;
    private String payMethod;
    /**
     * payMethodCode is a boxed Integer that may be null; assigning getPayMethodCode() to an int
     * throws NullPointerException when it is null.
     */
    private Integer payMethodCode;
    /**
     * enable is an int, not a boolean, and no allowed values are defined here, so any int is
     * stored.
     */
    private int enable;
    /**
     * The config is held as one raw string; nothing in this class parses or validates it.
     */
    private String payConfig;
    private String sysCreateTime;
    private String sysUpdateTime;
    private String clienttype;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getClientShowName() {
        return clientShowName;
    }

    public void setClientShowName(String clientShowName) {
        this.clientShowName = clientShowName;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(String payConfig) {
        this.payConfig = payConfig;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(String sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }
}
