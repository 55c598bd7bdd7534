/*
 * Settings of one printer reached through a server: brand code and name, uid, server id, name and
 * secret key, card number, label width and height, print type, model, bind status, port and cloud
 * text. Most fields have get/set pairs. cloud and brandName have getters only, so they are filled
 * without a setter, for instance by deserialization.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCloudPrinter implements Serializable {

    private static final long serialVersionUID = 1L;

    private int brand;
    private long uid;
    private String serverId;
    /**
     * The field is not transient, so anything that serializes this object writes the key along
     * with the rest.
     */
    private String serverSecretKey;
    private String cardNo;
    private String serverName;
    /**
     * Label dimensions are plain ints with no unit or range check, and they read 0 when unset.
     */
    private int labelWidth;
    private int labelHeight;
    private int printType;
    private String model;
    /**
     * An int status code; this class does not define what each value means.
     */
    private int bindStatus;
    private int printerPort;
    /**
     * No setter; this and brandName read null unless filled reflectively.
     */
    private String cloud;
    private String brandName;

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerSecretKey() {
        return serverSecretKey;
    }

    public void setServerSecretKey(String serverSecretKey) {
        this.serverSecretKey = serverSecretKey;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public void setPrinterPort(int printerPort) {
        this.printerPort = printerPort;
    }

    public String getCloud() {
        return cloud;
    }

    public String getBrandName() {
        return brandName;
    }
}
