/*
 * Holds a point-exchange rule as plain mutable state. It records a gift (type, owner id, uid,
 * quantity), its cost in amount and points, quantity and per-person limits, an enable flag and
 * schedule fields. Dates and times are raw Strings and the schedule is a cron-style string; none
 * of them is parsed or checked here. Each accessor reads or writes one field directly, so all
 * fields start null and no counter is updated by this class.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerPointExchangeRule extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * giftType is a bare Integer code; any value is accepted.
     */
    private Integer giftType;
    private Integer giftUserId;
    private Long giftUid;
    /**
     * giftQuantity is a BigDecimal while maxQuantity and exchangedQuantity are Integers, so
     * comparing them needs a conversion first.
     */
    private BigDecimal giftQuantity;
    private BigDecimal amountToExchange;
    private BigDecimal pointToExchange;
    private Integer maxQuantity;
    /**
     * exchangedQuantity is not bounded by maxQuantity or exchangePersonLimit here; nothing stops
     * it from being set higher.
     */
    private Integer exchangedQuantity;
    private Integer exchangePersonLimit;
    /**
     * Timestamps are Strings with no enforced format. Comparing or sorting them as text only gives
     * time order if every writer uses the same fixed-width format.
     */
    private String createdDateTime;
    private String updateDateTime;
    /**
     * enable is an Integer, not a boolean. It may be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer enable;
    private String description;
    /**
     * Start and end dates are Strings. No parsing, format check or start-before-end check is done
     * here.
     */
    private String startDate;
    private String endDate;
    /**
     * Kept as text; no cron parsing or validation happens in this class.
     */
    private String cronExpression;
    /**
     * Stored as one String with no parsing.
     */
    private String excludeDateTime;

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

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getGiftUserId() {
        return giftUserId;
    }

    public void setGiftUserId(Integer giftUserId) {
        this.giftUserId = giftUserId;
    }

    public Long getGiftUid() {
        return giftUid;
    }

    public void setGiftUid(Long giftUid) {
        this.giftUid = giftUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Integer getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(Integer exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public Integer getExchangePersonLimit() {
        return exchangePersonLimit;
    }

    public void setExchangePersonLimit(Integer exchangePersonLimit) {
        this.exchangePersonLimit = exchangePersonLimit;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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
}
