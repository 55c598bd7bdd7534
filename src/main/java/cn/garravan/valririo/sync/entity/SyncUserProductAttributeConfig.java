/*
 * Holds a user's product attribute setting, a QR code format string, with its ids and its creation
 * and update times as java.util.Date.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncUserProductAttributeConfig extends Entity {
    private Integer userId;
    private Long uid;
    private String qrCodeFormat;
    /**
     * Both Date fields are mutable objects passed through by reference, so a caller that modifies
     * a returned Date alters this entity. This differs from sibling entities that hold such stamps
     * as strings.
     */
    private Date createDatetime;
    private Date sysUpdateDatetime;
    private Long id;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getQrCodeFormat() {
        return qrCodeFormat;
    }

    public void setQrCodeFormat(String qrCodeFormat) {
        this.qrCodeFormat = qrCodeFormat;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
