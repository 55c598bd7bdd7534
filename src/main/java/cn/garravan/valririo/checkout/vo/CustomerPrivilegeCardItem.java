package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.math.BigDecimal;

/**
 * One benefit of a privilege card: a promotion rule (targetRuleUid) with its own use limit.
 */
public class CustomerPrivilegeCardItem {
    private long id;
    private long cardUid;
    private long targetRuleUid;
    private long promotionProductSelectionRuleUid;
    private PromotionRule promotionRule;
    private int discountType;
    private BigDecimal discountPrice = BigDecimal.ZERO;
    private Integer usageLimitTimes;
    private int useTimes;
    private BigDecimal discountMoney = BigDecimal.ZERO;

    public void addUseTimes(int times) {
        useTimes += times;
    }

    /** Uses left: the item's limit less the uses the limit record counts; no limit gives Integer.MAX_VALUE. */
    public int getEnableTimes(CustomerPrivilegeLimit limit) {
        if (usageLimitTimes == null || usageLimitTimes <= 0) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0, usageLimitTimes - (limit == null ? 0 : limit.getUsedTimes()));
    }

    public long getCardUid() {
        return cardUid;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public int getDiscountType() {
        return discountType;
    }

    public long getId() {
        return id;
    }

    public long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public long getTargetRuleUid() {
        return targetRuleUid;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setCardUid(long cardUid) {
        this.cardUid = cardUid;
    }

    public void setDiscountMoney(BigDecimal discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPromotionProductSelectionRuleUid(long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    public void setTargetRuleUid(long targetRuleUid) {
        this.targetRuleUid = targetRuleUid;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }
}
