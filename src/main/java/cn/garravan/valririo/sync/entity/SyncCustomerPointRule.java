/*
 * Holds a customer point rule as plain mutable state: switches and amounts for earning points,
 * switches and ratios for spending them, per-product and per-order caps, date limits and a
 * payment-method string. Switches are Integer codes rather than booleans, and money or point
 * values are BigDecimal. Each accessor reads or writes one field directly. Nothing here computes a
 * reward, enforces a cap or parses the date and payment-method text. Several field names also
 * appear on SyncCustomerPointExchangeAmount and SyncCustomerPointExchangeProduct, but those are
 * separate objects that this class does not keep in step.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerPointRule extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * Integer switch with no allowed-value check. A null switch unboxed into an int throws
     * NullPointerException.
     */
    private Integer enablePointReward;
    private Integer pointRewardType;
    /**
     * Amounts use BigDecimal, whose equals compares scale. For example, 1.0 and 1.00 differ under
     * equals but are equal under compareTo.
     */
    private BigDecimal pointRewardRequiredAmount;
    /**
     * Stored as given; the earning ratio between this and pointRewardRequiredAmount is not
     * computed here.
     */
    private BigDecimal amountExchangePoint;
    private Integer enablePointExchange;
    private Integer pointExchangeType;
    /**
     * pointExchangeAmount and amountToExchange are stored independently. Any ratio between them is
     * the caller's to compute, and a zero divisor makes BigDecimal.divide throw
     * ArithmeticException.
     */
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    /**
     * Separate from the value of the same name on SyncCustomerPointExchangeProduct; setting one
     * does not update the other.
     */
    private BigDecimal pointExchangeOneProduct;
    private Integer barcodeProductPoint;
    /**
     * These Integer switches carry no allowed-value check, and no switch turns another field on or
     * off inside this class.
     */
    private Integer discountNoPoint;
    private Integer shortfallExchangeable;
    /**
     * amountExchangeMode is a bare Integer and maxPercentage a BigDecimal. Neither is
     * range-checked, and they are not cross-checked with each other.
     */
    private Integer amountExchangeMode;
    private BigDecimal maxPercentage;
    private Integer vipPriceNotPoint;
    /**
     * BigDecimal cap stored as given. Null leaves it unset, and no bound is applied by this class.
     */
    private BigDecimal maxExchangePointOnce;
    /**
     * Bare Integer code; any value is accepted.
     */
    private Integer calculateRule;
    private Integer enableLimitDate;
    private Integer limitDateType;
    /**
     * limitDate is a String with no format check. It is not cross-checked against enableLimitDate
     * or limitDateType.
     */
    private String limitDate;
    /**
     * Held as one String; no splitting or checking happens here.
     */
    private String paymethods;
    /**
     * BigDecimal threshold stored as given, with no range check.
     */
    private BigDecimal lessDiscountNotPoint;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getEnablePointReward() {
        return enablePointReward;
    }

    public void setEnablePointReward(Integer enablePointReward) {
        this.enablePointReward = enablePointReward;
    }

    public Integer getPointRewardType() {
        return pointRewardType;
    }

    public void setPointRewardType(Integer pointRewardType) {
        this.pointRewardType = pointRewardType;
    }

    public BigDecimal getPointRewardRequiredAmount() {
        return pointRewardRequiredAmount;
    }

    public void setPointRewardRequiredAmount(BigDecimal pointRewardRequiredAmount) {
        this.pointRewardRequiredAmount = pointRewardRequiredAmount;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public Integer getEnablePointExchange() {
        return enablePointExchange;
    }

    public void setEnablePointExchange(Integer enablePointExchange) {
        this.enablePointExchange = enablePointExchange;
    }

    public Integer getPointExchangeType() {
        return pointExchangeType;
    }

    public void setPointExchangeType(Integer pointExchangeType) {
        this.pointExchangeType = pointExchangeType;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }

    public Integer getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(Integer barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public Integer getDiscountNoPoint() {
        return discountNoPoint;
    }

    public void setDiscountNoPoint(Integer discountNoPoint) {
        this.discountNoPoint = discountNoPoint;
    }

    public Integer getShortfallExchangeable() {
        return shortfallExchangeable;
    }

    public void setShortfallExchangeable(Integer shortfallExchangeable) {
        this.shortfallExchangeable = shortfallExchangeable;
    }

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public Integer getVipPriceNotPoint() {
        return vipPriceNotPoint;
    }

    public void setVipPriceNotPoint(Integer vipPriceNotPoint) {
        this.vipPriceNotPoint = vipPriceNotPoint;
    }

    public BigDecimal getMaxExchangePointOnce() {
        return maxExchangePointOnce;
    }

    public void setMaxExchangePointOnce(BigDecimal maxExchangePointOnce) {
        this.maxExchangePointOnce = maxExchangePointOnce;
    }

    public Integer getCalculateRule() {
        return calculateRule;
    }

    public void setCalculateRule(Integer calculateRule) {
        this.calculateRule = calculateRule;
    }

    public Integer getEnableLimitDate() {
        return enableLimitDate;
    }

    public void setEnableLimitDate(Integer enableLimitDate) {
        this.enableLimitDate = enableLimitDate;
    }

    public Integer getLimitDateType() {
        return limitDateType;
    }

    public void setLimitDateType(Integer limitDateType) {
        this.limitDateType = limitDateType;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public BigDecimal getLessDiscountNotPoint() {
        return lessDiscountNotPoint;
    }

    public void setLessDiscountNotPoint(BigDecimal lessDiscountNotPoint) {
        this.lessDiscountNotPoint = lessDiscountNotPoint;
    }
}
