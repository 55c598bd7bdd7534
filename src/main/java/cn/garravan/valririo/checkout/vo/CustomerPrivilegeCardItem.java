/*
 * Describes one benefit on a privilege card: the promotion rule it targets, its discount type and
 * price, its own use limit and validity fields. During a calculation addUseTimes accumulates uses
 * in useTimes, which the owning CustomerPrivilegeCard sums; getEnableTimes compares the limit with
 * a supplied CustomerPrivilegeLimit record. Money fields start at zero, and the limit and
 * availability fields are null until set.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.Date;

import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.math.BigDecimal;

/**
 * One benefit of a privilege card: a promotion rule (targetRuleUid) with its own use limit.
 */
public class CustomerPrivilegeCardItem implements java.io.Serializable {
    private long id;
    private long cardUid;
    private long targetRuleUid;
    private long promotionProductSelectionRuleUid;
    /**
     * Null until setPromotionRule runs; nothing in this class loads it from targetRuleUid.
     */
    private PromotionRule promotionRule;
    private int discountType;
    /**
     * Zero by default, so an item with no discount price set reads as zero, not null.
     */
    private BigDecimal discountPrice = BigDecimal.ZERO;
    private Integer usageLimitTimes;
    /**
     * Count of uses in the current calculation, starting at zero; addUseTimes adds to it and
     * setUseTimes overwrites it.
     */
    private int useTimes;
    /**
     * Zero at start; nothing in this class updates it, so it holds whatever the caller sets.
     */
    private BigDecimal discountMoney = BigDecimal.ZERO;
    private long uid;
    private int type;
    private Date avaliableStartTime;
    private Date avaliableEndTime;
    private Integer avaliableTimes;
    /**
     * Integer here but int on the card, so this one can be null when never set.
     */
    private Integer usageLimitType;
    private Integer alreadyUseTimes;
    private Integer alreadyUseTicketNum;

    /**
     * Adds without any check against usageLimitTimes, so callers that need the limit kept must
     * check getEnableTimes first; a negative argument lowers the count.
     */
    public void addUseTimes(int times) {
        useTimes += times;
    }

    /** Uses left: the item's limit less the uses the limit record counts; no limit gives Integer.MAX_VALUE. */
    public int getEnableTimes(CustomerPrivilegeLimit limit) {
        // A null or non-positive limit means unlimited and returns Integer.MAX_VALUE.
        if (usageLimitTimes == null || usageLimitTimes <= 0) {
            return Integer.MAX_VALUE;
        }
        // A null record counts as no prior uses. Example: limit 4 with a record of 1 use gives 3,
        // and a record of 6 gives 0 after clamping. useTimes from this calculation is not
        // subtracted here.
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getAvaliableStartTime() {
        return avaliableStartTime;
    }

    public void setAvaliableStartTime(Date avaliableStartTime) {
        this.avaliableStartTime = avaliableStartTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public Integer getAvaliableTimes() {
        return avaliableTimes;
    }

    public void setAvaliableTimes(Integer avaliableTimes) {
        this.avaliableTimes = avaliableTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getAlreadyUseTimes() {
        return alreadyUseTimes;
    }

    public void setAlreadyUseTimes(Integer alreadyUseTimes) {
        this.alreadyUseTimes = alreadyUseTimes;
    }

    public Integer getAlreadyUseTicketNum() {
        return alreadyUseTicketNum;
    }

    public void setAlreadyUseTicketNum(Integer alreadyUseTicketNum) {
        this.alreadyUseTicketNum = alreadyUseTicketNum;
    }
}
