/*
 * Holds one numbered cycle of a product reminder, pointing to a reminder through
 * productReminderUserId and productReminderUid. It repeats the reminder's cycleDays, smsNotice,
 * smsContent, wxNotice and wxContent fields for each cycleNo, and adds a creation time and a
 * system update time as java.util.Date. Nothing here orders the cycles or checks that cycleNo
 * values are unique.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncProductReminderCycle extends Entity {
    private Integer id;
    private Integer productReminderUserId;
    private Long productReminderUid;
    /**
     * cycleNo is a nullable Integer with no start value or step enforced, so numbering such as 1,
     * 2, 3 is left to the caller.
     */
    private Integer cycleNo;
    private Integer cycleDays;
    private Integer smsNotice;
    private String smsContent;
    private Integer wxNotice;
    private String wxContent;
    /**
     * Getters and setters hold both Date fields by reference rather than copying them, so mutating
     * a Date that was passed in or returned changes this row.
     */
    private Date createDatetime;
    private Date sysUpdateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductReminderUserId() {
        return productReminderUserId;
    }

    public void setProductReminderUserId(Integer productReminderUserId) {
        this.productReminderUserId = productReminderUserId;
    }

    public Long getProductReminderUid() {
        return productReminderUid;
    }

    public void setProductReminderUid(Long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public Integer getCycleNo() {
        return cycleNo;
    }

    public void setCycleNo(Integer cycleNo) {
        this.cycleNo = cycleNo;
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

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
