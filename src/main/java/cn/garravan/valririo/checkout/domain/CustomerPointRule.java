/*
 * Holds a user's member point settings as a plain bean, read and written only through its getters
 * and setters. The fields cover reward settings, exchange settings, limits on how much may be
 * exchanged, date limits and payment methods, but nothing here ties one field to another or
 * validates a value. Fields typed int read 0 when never set, while the Integer, BigDecimal and
 * String fields read null, so code reading them must allow for null. The payment method list is
 * the only field with a non-null starting value.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's member point settings.
 */
public class CustomerPointRule {
    private long uid;
    /**
     * A primitive int, so a rule never filled in reads 0 here, unlike pointRewardType below, which
     * reads null.
     */
    private int enablePointReward;
    private Integer pointRewardType;
    /**
     * Both reward amounts have no default and stay null until set.
     */
    private BigDecimal pointRewardRequiredAmount;
    private BigDecimal amountExchangePoint;
    /**
     * Like enablePointReward, these two are ints and read 0 when unset.
     */
    private int enablePointExchange;
    private int pointExchangeType;
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    /**
     * From here through limitDate each field starts null, and no setter checks a range.
     */
    private Integer discountNoPoint;
    private Integer shortfallExchangeable;
    private Integer amountExchangeMode;
    private BigDecimal maxPercentage;
    private Integer vipPriceNotPoint;
    /**
     * Null until set; this class does not compare it with maxPercentage or any other limit.
     */
    private BigDecimal maxExchangePointOnce;
    private Integer calculateRule;
    private Integer enableLimitDate;
    private Integer limitDateType;
    /**
     * Kept as raw text; nothing in this class parses it or checks it against limitDateType.
     */
    private String limitDate;
    /**
     * Starts as an empty, mutable list, so a rule with no payment methods set reads an empty list
     * rather than null.
     */
    private List<Integer> paymethods = new ArrayList<>();
    private BigDecimal lessDiscountNotPoint;
    private BigDecimal pointExchangeOneProduct;
    /**
     * Both ints, so they read 0 when never set.
     */
    private int barcodeProductPoint;
    private int paymethodType;

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public Integer getCalculateRule() {
        return calculateRule;
    }

    public Integer getDiscountNoPoint() {
        return discountNoPoint;
    }

    public Integer getEnableLimitDate() {
        return enableLimitDate;
    }

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

    public int getEnablePointReward() {
        return enablePointReward;
    }

    public BigDecimal getLessDiscountNotPoint() {
        return lessDiscountNotPoint;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public Integer getLimitDateType() {
        return limitDateType;
    }

    public BigDecimal getMaxExchangePointOnce() {
        return maxExchangePointOnce;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    /**
     * Returns the stored list itself, so adding to it changes this rule.
     */
    public List<Integer> getPaymethods() {
        return paymethods;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public int getPointExchangeType() {
        return pointExchangeType;
    }

    public BigDecimal getPointRewardRequiredAmount() {
        return pointRewardRequiredAmount;
    }

    public Integer getPointRewardType() {
        return pointRewardType;
    }

    public Integer getShortfallExchangeable() {
        return shortfallExchangeable;
    }

    public long getUid() {
        return uid;
    }

    public Integer getVipPriceNotPoint() {
        return vipPriceNotPoint;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public void setCalculateRule(Integer calculateRule) {
        this.calculateRule = calculateRule;
    }

    public void setDiscountNoPoint(Integer discountNoPoint) {
        this.discountNoPoint = discountNoPoint;
    }

    public void setEnableLimitDate(Integer enableLimitDate) {
        this.enableLimitDate = enableLimitDate;
    }

    public void setEnablePointExchange(int enablePointExchange) {
        this.enablePointExchange = enablePointExchange;
    }

    public void setEnablePointReward(int enablePointReward) {
        this.enablePointReward = enablePointReward;
    }

    public void setLessDiscountNotPoint(BigDecimal lessDiscountNotPoint) {
        this.lessDiscountNotPoint = lessDiscountNotPoint;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public void setLimitDateType(Integer limitDateType) {
        this.limitDateType = limitDateType;
    }

    public void setMaxExchangePointOnce(BigDecimal maxExchangePointOnce) {
        this.maxExchangePointOnce = maxExchangePointOnce;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    /**
     * Stores the given reference as is, without a copy; passing null replaces the empty default
     * with null.
     */
    public void setPaymethods(List<Integer> paymethods) {
        this.paymethods = paymethods;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }

    public void setPointExchangeType(int pointExchangeType) {
        this.pointExchangeType = pointExchangeType;
    }

    public void setPointRewardRequiredAmount(BigDecimal pointRewardRequiredAmount) {
        this.pointRewardRequiredAmount = pointRewardRequiredAmount;
    }

    public void setPointRewardType(Integer pointRewardType) {
        this.pointRewardType = pointRewardType;
    }

    public void setShortfallExchangeable(Integer shortfallExchangeable) {
        this.shortfallExchangeable = shortfallExchangeable;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVipPriceNotPoint(Integer vipPriceNotPoint) {
        this.vipPriceNotPoint = vipPriceNotPoint;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public int getPaymethodType() {
        return paymethodType;
    }

    public void setPaymethodType(int paymethodType) {
        this.paymethodType = paymethodType;
    }
}
