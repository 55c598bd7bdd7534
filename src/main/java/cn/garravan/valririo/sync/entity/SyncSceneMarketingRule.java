/*
 * Holds eighteen values through plain getters and setters, with no validation, parsing or derived
 * state. Every field is null until set and is returned exactly as last stored. Times and the
 * schedule are kept as Strings, the threshold as a BigDecimal, and every on or off setting as an
 * Integer rather than a boolean.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSceneMarketingRule extends Entity {
    private Integer userId;
    private Long uid;
    private Integer marketingType;
    /**
     * requireValue is a BigDecimal with no range check, so zero or negative values are stored.
     * Compare it with compareTo, because equals also compares scale, so 100 and 100.00 are not
     * equal by equals.
     */
    private BigDecimal requireValue;
    private Integer limitDay;
    /**
     * startDatetime and endDatetime are independent Strings. Nothing here parses them or checks
     * that the start comes before the end.
     */
    private String startDatetime;
    private String endDatetime;
    /**
     * cronExpression is stored as raw text and is never parsed or validated here, so an invalid
     * expression is accepted without error.
     */
    private String cronExpression;
    /**
     * excludeDateTime is a single String, and any list or format within it is not interpreted
     * here.
     */
    private String excludeDateTime;
    /**
     * doubleReward and the flags below are Integer. Unboxing an unset null throws
     * NullPointerException, and == between two Integer objects compares identity, which can be
     * false for equal values outside -128 to 127.
     */
    private Integer doubleReward;
    private String createDateTime;
    private Integer enable;
    private Integer isIncludeAll;
    private Integer couponNotAllow;
    private Integer promotionNotAllow;
    private Integer customerDiscountNotAllow;
    private Integer manualDiscountNotAllow;
    private Integer entireDiscountNotAllow;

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

    public Integer getMarketingType() {
        return marketingType;
    }

    public void setMarketingType(Integer marketingType) {
        this.marketingType = marketingType;
    }

    public BigDecimal getRequireValue() {
        return requireValue;
    }

    public void setRequireValue(BigDecimal requireValue) {
        this.requireValue = requireValue;
    }

    public Integer getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(Integer limitDay) {
        this.limitDay = limitDay;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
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

    public Integer getDoubleReward() {
        return doubleReward;
    }

    public void setDoubleReward(Integer doubleReward) {
        this.doubleReward = doubleReward;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public Integer getCouponNotAllow() {
        return couponNotAllow;
    }

    public void setCouponNotAllow(Integer couponNotAllow) {
        this.couponNotAllow = couponNotAllow;
    }

    public Integer getPromotionNotAllow() {
        return promotionNotAllow;
    }

    public void setPromotionNotAllow(Integer promotionNotAllow) {
        this.promotionNotAllow = promotionNotAllow;
    }

    public Integer getCustomerDiscountNotAllow() {
        return customerDiscountNotAllow;
    }

    public void setCustomerDiscountNotAllow(Integer customerDiscountNotAllow) {
        this.customerDiscountNotAllow = customerDiscountNotAllow;
    }

    public Integer getManualDiscountNotAllow() {
        return manualDiscountNotAllow;
    }

    public void setManualDiscountNotAllow(Integer manualDiscountNotAllow) {
        this.manualDiscountNotAllow = manualDiscountNotAllow;
    }

    public Integer getEntireDiscountNotAllow() {
        return entireDiscountNotAllow;
    }

    public void setEntireDiscountNotAllow(Integer entireDiscountNotAllow) {
        this.entireDiscountNotAllow = entireDiscountNotAllow;
    }
}
