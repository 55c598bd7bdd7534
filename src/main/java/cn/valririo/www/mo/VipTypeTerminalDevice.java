package cn.valririo.www.mo;

import java.io.Serializable;

public class VipTypeTerminalDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds a key and a client device number for one VIP-type entry. It also keeps the user id and
     * three timestamps for creation, binding and expiry. Every value is set and read as given,
     * with no checks between fields.
     */
    private String key;
    /**
     * A bare int. Its codes are not defined in this class.
     */
    private int vipType;
    private String clientDeviceNo;
    /**
     * Expiry, binding and creation times are plain text. No format is enforced, and nothing checks
     * their order, such as binding falling before expiry.
     */
    private String expiredDateTime;
    private String bindDateTime;
    private String createDateTime;
    private int userId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getClientDeviceNo() {
        return clientDeviceNo;
    }

    public void setClientDeviceNo(String clientDeviceNo) {
        this.clientDeviceNo = clientDeviceNo;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(String expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public String getBindDateTime() {
        return bindDateTime;
    }

    public void setBindDateTime(String bindDateTime) {
        this.bindDateTime = bindDateTime;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
