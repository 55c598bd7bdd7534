/*
 * Configuration record for one networked scale: ip and port address it, uid identifies it, and a
 * name, a manufacturer, an int device type, categories text and a remark describe it. It also
 * keeps the last hot-key and PLU transfer times as strings and an int auto-transfer flag. Every
 * field has a plain getter and setter with no validation.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ScaleDeviceSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as text; nothing here checks the address or the port range, so an empty ip or port 0
     * passes through.
     */
    private String ip;
    private int port;
    private long uid;
    private String deviceName;
    private String deviceManufacturer;
    /**
     * An int code, unlike the ScaleType enum held by ScaleDeviceData; this class does not map one
     * to the other.
     */
    private int deviceType;
    /**
     * Kept as one string, and no splitting or parsing happens here.
     */
    private String categories;
    private String remark;
    private String lastTransferHotKeyTime;
    private String lastTransferPLUTime;
    /**
     * An int rather than a boolean, so values other than 0 and 1 are accepted unchanged.
     */
    private int isAutoTransfer;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLastTransferHotKeyTime() {
        return lastTransferHotKeyTime;
    }

    public void setLastTransferHotKeyTime(String lastTransferHotKeyTime) {
        this.lastTransferHotKeyTime = lastTransferHotKeyTime;
    }

    public String getLastTransferPLUTime() {
        return lastTransferPLUTime;
    }

    public void setLastTransferPLUTime(String lastTransferPLUTime) {
        this.lastTransferPLUTime = lastTransferPLUTime;
    }

    public int getIsAutoTransfer() {
        return isAutoTransfer;
    }

    public void setIsAutoTransfer(int isAutoTransfer) {
        this.isAutoTransfer = isAutoTransfer;
    }
}
