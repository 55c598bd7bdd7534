/*
 * Holds one scene marketing rule: the amount or quantity a basket must reach, the period given by
 * start and end times, a cron expression and excluded times, a day limit, a double reward setting,
 * a pay method code, flags that bar coupons or promotions, and product and category lists to
 * include or leave out. The four uid lists have no setters, so callers fill them through their
 * getters.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A reward for buying enough (marketingType 1 amount, 2 quantity) within the rule's dates.
 */
public class SceneMarketingRule {
    private long uid;
    /**
     * A primitive int, while SceneMarketingRuleContext holds its user id as an Integer that can be
     * null.
     */
    private int userId;
    private int marketingType;
    /**
     * Starts at BigDecimal.ZERO rather than null; the setter can still store null.
     */
    private BigDecimal requireValue = BigDecimal.ZERO;
    /**
     * Boxed, so null stays distinct from 0; the same holds for doubleReward.
     */
    private Integer limitDay;
    /**
     * Both ends of the period start null until set.
     */
    private Date startDatetime;
    private Date endDatetime;
    private String cronExpression;
    private String excludeDateTime;
    private Integer doubleReward;
    /**
     * True by default, unlike the other flags, while the include lists start empty.
     */
    private boolean includeAll = true;
    private boolean couponNotAllow;
    /**
     * couponNotAllow and promotionNotAllow both start false.
     */
    private boolean promotionNotAllow;
    private String payMethodCode;
    /**
     * Each list starts empty and stays the same object for the rule's life, as no setter replaces
     * it.
     */
    private List<Long> includeProductUids = new ArrayList<Long>();
    private List<Long> includeCategoryUids = new ArrayList<Long>();
    private List<Long> exceptProductUids = new ArrayList<Long>();
    private List<Long> exceptCategoryUids = new ArrayList<Long>();

    public String getCronExpression() {
        return cronExpression;
    }

    public Integer getDoubleReward() {
        return doubleReward;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public List<Long> getExceptCategoryUids() {
        return exceptCategoryUids;
    }

    public List<Long> getExceptProductUids() {
        return exceptProductUids;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public List<Long> getIncludeCategoryUids() {
        return includeCategoryUids;
    }

    public List<Long> getIncludeProductUids() {
        return includeProductUids;
    }

    public Integer getLimitDay() {
        return limitDay;
    }

    public int getMarketingType() {
        return marketingType;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getRequireValue() {
        return requireValue;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isCouponNotAllow() {
        return couponNotAllow;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    public boolean isPromotionNotAllow() {
        return promotionNotAllow;
    }

    public void setCouponNotAllow(boolean couponNotAllow) {
        this.couponNotAllow = couponNotAllow;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setDoubleReward(Integer doubleReward) {
        this.doubleReward = doubleReward;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setLimitDay(Integer limitDay) {
        this.limitDay = limitDay;
    }

    public void setMarketingType(int marketingType) {
        this.marketingType = marketingType;
    }

    public void setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setPromotionNotAllow(boolean promotionNotAllow) {
        this.promotionNotAllow = promotionNotAllow;
    }

    public void setRequireValue(BigDecimal requireValue) {
        this.requireValue = requireValue;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
