/*
 * Holds one points exchange offer as plain data: the gift uid and type, the gift quantity, the
 * money and points asked, quantity limits, a validity period, time rules and a list of rule items,
 * with a copy method. Getters and setters only store and return the fields, and the item list is
 * handed out directly, so callers change it in place.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A product that can be had for points (and money); giftUid is the product.
 */
public class CustomerPointExchangeRule implements Cloneable {
    private long uid;
    private Long giftUid;
    private int giftType;
    /**
     * Starts at one, so an offer whose quantity is never set gives a single unit; amountToExchange
     * and pointToExchange have no default and read as null.
     */
    private BigDecimal giftQuantity = BigDecimal.ONE;
    private BigDecimal amountToExchange;
    private BigDecimal pointToExchange;
    /**
     * maxQuantity, exchangedQuantity and exchangePersonLimit are wrappers and read as null until
     * set.
     */
    private Integer maxQuantity;
    private Integer exchangedQuantity;
    private Integer exchangePersonLimit;
    private Date startDate;
    private Date endDate;
    /**
     * When passed to PromotionUtils.canUseRuleAtTheTime as its cron expression and excluded
     * ranges, null or blank text sets no limit.
     */
    private String cronExpression;
    private String excludeDateTime;
    /**
     * Starts as an empty list, so getItems returns null only after setItems is given null;
     * setItems stores the given list itself.
     */
    private List<CustomerPointExchangeRuleItem> items = new ArrayList<CustomerPointExchangeRuleItem>();

    /**
     * Object.clone copies shallowly: the copy shares this items list and the Date objects, so an
     * item added to either rule's list shows in both until one gets a new list through setItems.
     */
    @Override
    public CustomerPointExchangeRule clone() {
        try {
            return (CustomerPointExchangeRule) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Integer getExchangePersonLimit() {
        return exchangePersonLimit;
    }

    public Integer getExchangedQuantity() {
        return exchangedQuantity;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public int getGiftType() {
        return giftType;
    }

    public Long getGiftUid() {
        return giftUid;
    }

    public List<CustomerPointExchangeRuleItem> getItems() {
        return items;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getUid() {
        return uid;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setExchangePersonLimit(Integer exchangePersonLimit) {
        this.exchangePersonLimit = exchangePersonLimit;
    }

    public void setExchangedQuantity(Integer exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGiftUid(Long giftUid) {
        this.giftUid = giftUid;
    }

    public void setItems(List<CustomerPointExchangeRuleItem> items) {
        this.items = items;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
