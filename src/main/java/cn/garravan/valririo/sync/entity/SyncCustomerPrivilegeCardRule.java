/*
 * Holds a privilege card rule as plain mutable state. It covers identity, a sale window and price,
 * how long and from when a bought card is usable, quantity and per-person limits, schedule text,
 * stacking and activation switches, and several buy and usage limits. Date fields are
 * java.util.Date objects kept by reference, while schedule, payment-method and day-list values
 * stay raw Strings. Each accessor reads or writes one field directly. Nothing here checks that
 * windows are ordered, that soldQuantity stays within maxQuantity, or that a type code matches the
 * fields beside it.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

import java.math.BigDecimal;

public class SyncCustomerPrivilegeCardRule extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * avaliableType is a bare Integer. It is not checked against which of avaliableAfterDays,
     * avaliableDays or the begin and end times are set.
     */
    private Integer avaliableType;
    private Integer avaliableAfterDays;
    /**
     * Day counts are Integers with no sign check. A null value unboxed into an int throws
     * NullPointerException.
     */
    private Integer avaliableDays;
    /**
     * Date is mutable and held by reference. Changing a Date after setting it, or one returned by
     * a getter, changes this rule as well.
     */
    private Date sellStartTime;
    /**
     * No check is made that sellEndTime falls after sellStartTime, or that avaliableEndTime falls
     * after avaliableBeginTime.
     */
    private Date sellEndTime;
    private Date avaliableBeginTime;
    private Date avaliableEndTime;
    /**
     * Price is BigDecimal. Compare it with compareTo, since equals treats 5.0 and 5.00 as
     * different.
     */
    private BigDecimal sellPrice;
    /**
     * Integer switch rather than boolean; null is possible.
     */
    private Integer enable;
    /**
     * Stored as a Date here, whereas SyncCustomerPointPaySwitch keeps its sysUpdateTime as a
     * String.
     */
    private Date sysUpdateTime;
    private String description;
    private Integer sellPersonLimit;
    private Integer maxQuantity;
    /**
     * soldQuantity is set directly and is never incremented or bounded by this class.
     */
    private Integer soldQuantity;
    /**
     * Held as one String with no splitting or checking.
     */
    private String paymethods;
    private String coverImg;
    /**
     * Stored as text; no cron parsing or validation happens here.
     */
    private String cronExpression;
    private String excludeDateTime;
    /**
     * superimpose and activeAtBuyTime are Integer switches with no allowed-value check.
     */
    private Integer superimpose;
    private Integer activeAtBuyTime;
    /**
     * BigDecimal stored as given with no range check; nothing ties it to sellPrice.
     */
    private BigDecimal firstSpecialOffer;
    private Integer valueAddTimeType;
    /**
     * A String even though the type field beside it is an Integer. Its contents are not parsed
     * here.
     */
    private String valueAddTimeDays;
    /**
     * The three buy-limit fields are independent Integers, and no relation between them is
     * checked.
     */
    private Integer buyLimitTobeActivateNum;
    private Integer buyLimitCardAvailableDays;
    private Integer buyLimitAvailableNum;
    /**
     * usageLimitType is not checked against usageLimitTimes or usageLimitTicketsNum; any
     * combination can be stored.
     */
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private Integer usageLimitTicketsNum;
    /**
     * BigDecimal cap stored as given; this class never applies it to an amount.
     */
    private BigDecimal maxDiscountAmount;
    /**
     * Both a Long id and a Long uid are kept, and this class does not relate them.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAvaliableType() {
        return avaliableType;
    }

    public void setAvaliableType(Integer avaliableType) {
        this.avaliableType = avaliableType;
    }

    public Integer getAvaliableAfterDays() {
        return avaliableAfterDays;
    }

    public void setAvaliableAfterDays(Integer avaliableAfterDays) {
        this.avaliableAfterDays = avaliableAfterDays;
    }

    public Integer getAvaliableDays() {
        return avaliableDays;
    }

    public void setAvaliableDays(Integer avaliableDays) {
        this.avaliableDays = avaliableDays;
    }

    public Date getSellStartTime() {
        return sellStartTime;
    }

    public void setSellStartTime(Date sellStartTime) {
        this.sellStartTime = sellStartTime;
    }

    public Date getSellEndTime() {
        return sellEndTime;
    }

    public void setSellEndTime(Date sellEndTime) {
        this.sellEndTime = sellEndTime;
    }

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSellPersonLimit() {
        return sellPersonLimit;
    }

    public void setSellPersonLimit(Integer sellPersonLimit) {
        this.sellPersonLimit = sellPersonLimit;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Integer getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(Integer soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public Integer getSuperimpose() {
        return superimpose;
    }

    public void setSuperimpose(Integer superimpose) {
        this.superimpose = superimpose;
    }

    public Integer getActiveAtBuyTime() {
        return activeAtBuyTime;
    }

    public void setActiveAtBuyTime(Integer activeAtBuyTime) {
        this.activeAtBuyTime = activeAtBuyTime;
    }

    public BigDecimal getFirstSpecialOffer() {
        return firstSpecialOffer;
    }

    public void setFirstSpecialOffer(BigDecimal firstSpecialOffer) {
        this.firstSpecialOffer = firstSpecialOffer;
    }

    public Integer getValueAddTimeType() {
        return valueAddTimeType;
    }

    public void setValueAddTimeType(Integer valueAddTimeType) {
        this.valueAddTimeType = valueAddTimeType;
    }

    public String getValueAddTimeDays() {
        return valueAddTimeDays;
    }

    public void setValueAddTimeDays(String valueAddTimeDays) {
        this.valueAddTimeDays = valueAddTimeDays;
    }

    public Integer getBuyLimitTobeActivateNum() {
        return buyLimitTobeActivateNum;
    }

    public void setBuyLimitTobeActivateNum(Integer buyLimitTobeActivateNum) {
        this.buyLimitTobeActivateNum = buyLimitTobeActivateNum;
    }

    public Integer getBuyLimitCardAvailableDays() {
        return buyLimitCardAvailableDays;
    }

    public void setBuyLimitCardAvailableDays(Integer buyLimitCardAvailableDays) {
        this.buyLimitCardAvailableDays = buyLimitCardAvailableDays;
    }

    public Integer getBuyLimitAvailableNum() {
        return buyLimitAvailableNum;
    }

    public void setBuyLimitAvailableNum(Integer buyLimitAvailableNum) {
        this.buyLimitAvailableNum = buyLimitAvailableNum;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getUsageLimitTicketsNum() {
        return usageLimitTicketsNum;
    }

    public void setUsageLimitTicketsNum(Integer usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }

    public BigDecimal getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public void setMaxDiscountAmount(BigDecimal maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
