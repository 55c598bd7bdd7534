/*
 * Mutable bean describing a stock-taking template. It holds identity (id, userId, uid), a name and
 * enable flag, product ordering text, creation and update Dates, and scheduling fields such as
 * execTimeType, hour-minute bounds and weekday options. Flags are boxed numbers rather than
 * booleans, so each can be null or any number, and callers decide what the codes mean. Setters
 * accept anything without validation.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncStockTakingTemplate extends Entity {
    private Long id;
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * enable is a Short while the other flags in this class are Integer, so mapping code must use
     * the matching type.
     */
    private Short enable;
    private String productOrderBy;
    /**
     * Both Date fields are stored by reference, so changing a passed Date later also changes this
     * bean's value.
     */
    private Date createdDatetime;
    private Date sysUpdateDatetime;
    private Integer calProfitOrLoss;
    private Integer execTimeType;
    /**
     * Begin and end are free-form strings. Nothing here checks their format or that begin comes
     * before end.
     */
    private String hourMinuteBegin;
    private String hourMinuteEnd;
    private Integer isNoFinishSfAllowTaking;
    private Integer isSubmitLimit;
    /**
     * Weekday options are kept as one string, and this class neither parses nor validates its
     * contents.
     */
    private String weekDayOptions;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Short getEnable() {
        return enable;
    }

    public void setEnable(Short enable) {
        this.enable = enable;
    }

    public String getProductOrderBy() {
        return productOrderBy;
    }

    public void setProductOrderBy(String productOrderBy) {
        this.productOrderBy = productOrderBy;
    }

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public Integer getCalProfitOrLoss() {
        return calProfitOrLoss;
    }

    public void setCalProfitOrLoss(Integer calProfitOrLoss) {
        this.calProfitOrLoss = calProfitOrLoss;
    }

    public Integer getExecTimeType() {
        return execTimeType;
    }

    public void setExecTimeType(Integer execTimeType) {
        this.execTimeType = execTimeType;
    }

    public String getHourMinuteBegin() {
        return hourMinuteBegin;
    }

    public void setHourMinuteBegin(String hourMinuteBegin) {
        this.hourMinuteBegin = hourMinuteBegin;
    }

    public String getHourMinuteEnd() {
        return hourMinuteEnd;
    }

    public void setHourMinuteEnd(String hourMinuteEnd) {
        this.hourMinuteEnd = hourMinuteEnd;
    }

    public Integer getIsNoFinishSfAllowTaking() {
        return isNoFinishSfAllowTaking;
    }

    public void setIsNoFinishSfAllowTaking(Integer isNoFinishSfAllowTaking) {
        this.isNoFinishSfAllowTaking = isNoFinishSfAllowTaking;
    }

    public Integer getIsSubmitLimit() {
        return isSubmitLimit;
    }

    public void setIsSubmitLimit(Integer isSubmitLimit) {
        this.isSubmitLimit = isSubmitLimit;
    }

    public String getWeekDayOptions() {
        return weekDayOptions;
    }

    public void setWeekDayOptions(String weekDayOptions) {
        this.weekDayOptions = weekDayOptions;
    }
}
