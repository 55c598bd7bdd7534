/*
 * Mutable format record, extending Entity, for one user's barcode layout: a code type, weight and
 * amount accuracy, a price type, a format string, an enable value, and both string and Date
 * timestamps. Several fields are Short, so they hold at most 32767, and every field is nullable.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncBarcodeDataFormat extends Entity {
    private Integer userId;
    private Short codeType;
    private Short weightAccuracy;
    private Short amountAccuracy;
    private Integer priceType;
    private String codeFormat;
    private Short enable;
    /**
     * Three timestamp fields coexist: createdDatetime as a String, and createDateTime and
     * updateDateTime as Date; nothing here keeps the string and Date creation times in step.
     */
    private String createdDatetime;
    private Date updateDateTime;
    private Date createDateTime;
    private Long id;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Short getCodeType() {
        return codeType;
    }

    public void setCodeType(Short codeType) {
        this.codeType = codeType;
    }

    public Short getWeightAccuracy() {
        return weightAccuracy;
    }

    public void setWeightAccuracy(Short weightAccuracy) {
        this.weightAccuracy = weightAccuracy;
    }

    public Short getAmountAccuracy() {
        return amountAccuracy;
    }

    public void setAmountAccuracy(Short amountAccuracy) {
        this.amountAccuracy = amountAccuracy;
    }

    public Integer getPriceType() {
        return priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }

    public Short getEnable() {
        return enable;
    }

    public void setEnable(Short enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result alters this record.
     */
    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    /**
     * Stores the caller's Date object itself, not a copy; Date is mutable, so changing that object
     * later also changes this record.
     */
    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
