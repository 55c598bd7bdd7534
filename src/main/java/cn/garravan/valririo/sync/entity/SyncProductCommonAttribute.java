/*
 * Holds the extended settings of one product, keyed by userId and productUid, covering commission,
 * reward points, timing, batch, stock, weight, packing and selling limits. Each value is an
 * independent mutable field on top of Entity, with no validation, defaults or links between
 * fields, so a caller that changes one related setting has to change the others itself.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductCommonAttribute extends Entity {
    private Integer userId;
    /**
     * There is no uid of its own; userId plus productUid identify which product these settings
     * extend.
     */
    private Long productUid;
    /**
     * commissionType is an Integer code and commissionValue an exact BigDecimal; nothing here
     * reads the value according to the type.
     */
    private Integer commissionType;
    private BigDecimal commissionValue;
    /**
     * rewardPointType is a BigDecimal even though it is named as a type, so compare it with
     * compareTo: under equals, 1 and 1.0 differ.
     */
    private BigDecimal rewardPointType;
    private BigDecimal rewardPoint;
    /**
     * isTiming and the minute counts are independent Integers; nothing checks, for example, that
     * atLeastMinutes is not negative.
     */
    private Integer isTiming;
    private Integer minutesForSalePrice;
    private Integer atLeastMinutes;
    /**
     * pluCode is a String, so leading zeros are kept: "00123" stays as set, whereas an Integer
     * would turn it into 123.
     */
    private String pluCode;
    private Integer canAppointed;
    private Integer enableBatch;
    /**
     * enableBatch, stockDeductionType, enableSN and isBarcodeScale are boxed Integers that stay
     * null until set, and unboxing a null into an int throws NullPointerException.
     */
    private Integer stockDeductionType;
    private Long brandUid;
    private Integer enableSN;
    private Integer isBarcodeScale;
    private String stockPosition;
    private BigDecimal atLeastAmount;
    private Integer minutesForFree;
    /**
     * discardPriceType is a Short, with a range of -32768 to 32767.
     */
    private Short discardPriceType;
    /**
     * weight and weightUnit are kept apart; nothing converts weight when weightUnit changes.
     */
    private BigDecimal weight;
    private Integer weightUnit;
    private Integer isNewly;
    private Integer enableTraceabilityCode;
    private Integer isPacking;
    private Integer ifNeedMake;
    private Integer isWeighRefund;
    private Integer specProductOrder;
    /**
     * referGrossRate is stored as given and is not computed from any price in this class.
     */
    private BigDecimal referGrossRate;
    /**
     * stepSellQuantity and maxSellQuantity are not checked against each other, so a step of 5 with
     * a maximum of 2 is accepted.
     */
    private BigDecimal stepSellQuantity;
    private BigDecimal maxSellQuantity;
    /**
     * Its getter is named getRShopDisplayName, and JavaBeans introspection keeps a name that
     * starts with two capitals unchanged, so the derived property is "RShopDisplayName", not
     * "rShopDisplayName".
     */
    private String rShopDisplayName;
    /**
     * stockPositionObj is a second String beside stockPosition; setting one does not update the
     * other.
     */
    private String stockPositionObj;
    private Integer allowMelveRelOutReturn;
    /**
     * limitMinSellPrice is an exact BigDecimal and is not compared with any sell price here.
     */
    private BigDecimal limitMinSellPrice;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public BigDecimal getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public Integer getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(Integer isTiming) {
        this.isTiming = isTiming;
    }

    public Integer getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public void setMinutesForSalePrice(Integer minutesForSalePrice) {
        this.minutesForSalePrice = minutesForSalePrice;
    }

    public Integer getAtLeastMinutes() {
        return atLeastMinutes;
    }

    public void setAtLeastMinutes(Integer atLeastMinutes) {
        this.atLeastMinutes = atLeastMinutes;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public Integer getCanAppointed() {
        return canAppointed;
    }

    public void setCanAppointed(Integer canAppointed) {
        this.canAppointed = canAppointed;
    }

    public Integer getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    public Integer getStockDeductionType() {
        return stockDeductionType;
    }

    public void setStockDeductionType(Integer stockDeductionType) {
        this.stockDeductionType = stockDeductionType;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    public void setEnableSN(Integer enableSN) {
        this.enableSN = enableSN;
    }

    public Integer getIsBarcodeScale() {
        return isBarcodeScale;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }

    public Integer getMinutesForFree() {
        return minutesForFree;
    }

    public void setMinutesForFree(Integer minutesForFree) {
        this.minutesForFree = minutesForFree;
    }

    public Short getDiscardPriceType() {
        return discardPriceType;
    }

    public void setDiscardPriceType(Short discardPriceType) {
        this.discardPriceType = discardPriceType;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getIsNewly() {
        return isNewly;
    }

    public void setIsNewly(Integer isNewly) {
        this.isNewly = isNewly;
    }

    public Integer getEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(Integer enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public Integer getIsPacking() {
        return isPacking;
    }

    public void setIsPacking(Integer isPacking) {
        this.isPacking = isPacking;
    }

    public Integer getIfNeedMake() {
        return ifNeedMake;
    }

    public void setIfNeedMake(Integer ifNeedMake) {
        this.ifNeedMake = ifNeedMake;
    }

    public Integer getIsWeighRefund() {
        return isWeighRefund;
    }

    public void setIsWeighRefund(Integer isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }

    public Integer getSpecProductOrder() {
        return specProductOrder;
    }

    public void setSpecProductOrder(Integer specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public BigDecimal getReferGrossRate() {
        return referGrossRate;
    }

    public void setReferGrossRate(BigDecimal referGrossRate) {
        this.referGrossRate = referGrossRate;
    }

    public BigDecimal getStepSellQuantity() {
        return stepSellQuantity;
    }

    public void setStepSellQuantity(BigDecimal stepSellQuantity) {
        this.stepSellQuantity = stepSellQuantity;
    }

    public BigDecimal getMaxSellQuantity() {
        return maxSellQuantity;
    }

    public void setMaxSellQuantity(BigDecimal maxSellQuantity) {
        this.maxSellQuantity = maxSellQuantity;
    }

    public String getRShopDisplayName() {
        return rShopDisplayName;
    }

    public void setRShopDisplayName(String rShopDisplayName) {
        this.rShopDisplayName = rShopDisplayName;
    }

    public String getStockPositionObj() {
        return stockPositionObj;
    }

    public void setStockPositionObj(String stockPositionObj) {
        this.stockPositionObj = stockPositionObj;
    }

    public Integer getAllowMelveRelOutReturn() {
        return allowMelveRelOutReturn;
    }

    public void setAllowMelveRelOutReturn(Integer allowMelveRelOutReturn) {
        this.allowMelveRelOutReturn = allowMelveRelOutReturn;
    }

    public BigDecimal getLimitMinSellPrice() {
        return limitMinSellPrice;
    }

    public void setLimitMinSellPrice(BigDecimal limitMinSellPrice) {
        this.limitMinSellPrice = limitMinSellPrice;
    }
}
