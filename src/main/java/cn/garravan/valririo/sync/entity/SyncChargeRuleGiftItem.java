/*
 * Mutable gift item tied to a charge rule through chargeRuleUid. It carries its own user id and
 * uid, gift amount, points, coupon, shopping card and pass product references, reward type, cycle
 * and times, and two rates. Many fields repeat those in SyncChargeRule, but this class neither
 * copies from nor checks against the parent rule, so the two can hold different values.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncChargeRuleGiftItem extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * Links to the owning rule by uid only; nothing here resolves or validates that reference.
     */
    private Long chargeRuleUid;
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    private Long giftCouponUid;
    /**
     * An Integer code stored independently of the gift fields. Setting it neither clears nor
     * requires any of them.
     */
    private Integer giftType;
    /**
     * rewardType, rewardCycle and rewardTimes are three unchecked Integers. Null, zero or negative
     * values are kept as given.
     */
    private Integer rewardType;
    private Integer rewardCycle;
    private Integer rewardTimes;
    private Long giftShoppingCardRuleUid;
    private Long giftPassProductUid;
    /**
     * Rates are BigDecimal held at whatever scale the caller supplies; no percentage conversion
     * happens here.
     */
    private BigDecimal giftAmountRate;
    private BigDecimal giftPointRate;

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

    public Long getChargeRuleUid() {
        return chargeRuleUid;
    }

    public void setChargeRuleUid(Long chargeRuleUid) {
        this.chargeRuleUid = chargeRuleUid;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public Long getGiftCouponUid() {
        return giftCouponUid;
    }

    public void setGiftCouponUid(Long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getRewardType() {
        return rewardType;
    }

    public void setRewardType(Integer rewardType) {
        this.rewardType = rewardType;
    }

    public Integer getRewardCycle() {
        return rewardCycle;
    }

    public void setRewardCycle(Integer rewardCycle) {
        this.rewardCycle = rewardCycle;
    }

    public Integer getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(Integer rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public Long getGiftShoppingCardRuleUid() {
        return giftShoppingCardRuleUid;
    }

    public void setGiftShoppingCardRuleUid(Long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public Long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public void setGiftPassProductUid(Long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public BigDecimal getGiftAmountRate() {
        return giftAmountRate;
    }

    public void setGiftAmountRate(BigDecimal giftAmountRate) {
        this.giftAmountRate = giftAmountRate;
    }

    public BigDecimal getGiftPointRate() {
        return giftPointRate;
    }

    public void setGiftPointRate(BigDecimal giftPointRate) {
        this.giftPointRate = giftPointRate;
    }
}
