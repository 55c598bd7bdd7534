/*
 * Holds one entry of a privilege card rule as plain mutable state. It records the card rule's user
 * id and uid, a target rule, an entity type and key, a selection-rule uid, switches, a validity
 * window, a price, discount settings and usage limits. Links to other records are kept only as ids
 * and uids, never as object references, and nothing here checks them. Each accessor reads or
 * writes one field directly.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

import java.math.BigDecimal;

public class SyncCustomerPrivilegeCardRuleItem extends Entity {
    private Long id;
    private Integer cardRuleUserId;
    /**
     * cardRuleUserId and cardRuleUid are stored as a pair of identifiers. Nothing here checks them
     * against any SyncCustomerPrivilegeCardRule.
     */
    private Long cardRuleUid;
    private Integer targetRuleUserId;
    private Long targetRuleUid;
    /**
     * targetRuleName is held as its own String. This class does nothing to keep it in step with
     * the rule named by targetRuleUid.
     */
    private String targetRuleName;
    /**
     * entityType is free text and entityKey a Long; this class does not check that the key fits
     * the type.
     */
    private String entityType;
    private Long entityKey;
    /**
     * Stored as a bare uid; null is allowed.
     */
    private Long promotionProductSelectionRuleUid;
    /**
     * type and enable are Integer codes with no allowed-value check.
     */
    private Integer type;
    private Integer enable;
    private Integer avaliableDays;
    /**
     * Dates are mutable and held by reference, and no check is made that the end follows the begin
     * time.
     */
    private Date avaliableBeginTime;
    private Date avaliableEndTime;
    /**
     * BigDecimal equals is scale-sensitive, so use compareTo when comparing by value.
     */
    private BigDecimal avaliablePrice;
    /**
     * discountType is not checked against discountPrice. This class never applies the discount, so
     * one discountPrice value can mean different things under different discountType codes.
     */
    private Integer discountType;
    private BigDecimal discountPrice;
    /**
     * These two usage-limit fields share names with fields on SyncCustomerPrivilegeCardRule but
     * hold separate values for this entry.
     */
    private Integer usageLimitType;
    private Integer usageLimitTimes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCardRuleUserId() {
        return cardRuleUserId;
    }

    public void setCardRuleUserId(Integer cardRuleUserId) {
        this.cardRuleUserId = cardRuleUserId;
    }

    public Long getCardRuleUid() {
        return cardRuleUid;
    }

    public void setCardRuleUid(Long cardRuleUid) {
        this.cardRuleUid = cardRuleUid;
    }

    public Integer getTargetRuleUserId() {
        return targetRuleUserId;
    }

    public void setTargetRuleUserId(Integer targetRuleUserId) {
        this.targetRuleUserId = targetRuleUserId;
    }

    public Long getTargetRuleUid() {
        return targetRuleUid;
    }

    public void setTargetRuleUid(Long targetRuleUid) {
        this.targetRuleUid = targetRuleUid;
    }

    public String getTargetRuleName() {
        return targetRuleName;
    }

    public void setTargetRuleName(String targetRuleName) {
        this.targetRuleName = targetRuleName;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getAvaliableDays() {
        return avaliableDays;
    }

    public void setAvaliableDays(Integer avaliableDays) {
        this.avaliableDays = avaliableDays;
    }

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public BigDecimal getAvaliablePrice() {
        return avaliablePrice;
    }

    public void setAvaliablePrice(BigDecimal avaliablePrice) {
        this.avaliablePrice = avaliablePrice;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }
}
