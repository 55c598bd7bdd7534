/*
 * Holds one product reminder setting: a cycleDays interval, sms and wx notice flags with their
 * message texts, an enable flag and a doubleCycleWithQuantity marker, tied to a product by
 * productUid and carrying id, userId and uid. SyncProductReminderCycle has productReminderUserId
 * and productReminderUid fields and repeats cycleDays and the notice fields for each cycleNo.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncProductReminder extends Entity {
    private Integer id;
    private Integer userId;
    private Long uid;
    private Long productUid;
    /**
     * cycleDays is a nullable Integer with no lower bound, so a zero or negative interval is kept
     * as stored.
     */
    private Integer cycleDays;
    private Integer smsNotice;
    private String smsContent;
    private Integer wxNotice;
    private String wxContent;
    /**
     * The Date is stored and returned as the same instance, so a caller that mutates the returned
     * Date changes this entity's state; copy the Date first when that matters.
     */
    private Date datetime;
    private Integer enable;
    private Integer doubleCycleWithQuantity;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(Integer cycleDays) {
        this.cycleDays = cycleDays;
    }

    public Integer getSmsNotice() {
        return smsNotice;
    }

    public void setSmsNotice(Integer smsNotice) {
        this.smsNotice = smsNotice;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public Integer getWxNotice() {
        return wxNotice;
    }

    public void setWxNotice(Integer wxNotice) {
        this.wxNotice = wxNotice;
    }

    public String getWxContent() {
        return wxContent;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getDoubleCycleWithQuantity() {
        return doubleCycleWithQuantity;
    }

    public void setDoubleCycleWithQuantity(Integer doubleCycleWithQuantity) {
        this.doubleCycleWithQuantity = doubleCycleWithQuantity;
    }
}
