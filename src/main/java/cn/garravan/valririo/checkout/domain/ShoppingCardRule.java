/*
 * Holds a shopping card definition: name, validity in days, an enable value, a pay limit and the
 * promotion rule it applies.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class ShoppingCardRule implements Cloneable {
    private long uid;
    private String name;
    private Integer durationInDays;
    private Integer enable;
    private BigDecimal payLimit;
    /**
     * Starts as an empty PromotionRule with uid 0, so the getter returns non-null until a null is
     * set.
     */
    private PromotionRule promotionRule = new PromotionRule();

    @Override
    public ShoppingCardRule clone() {
        try {
            // Shallow copy: unlike PromotionRule.clone, the copy shares the same PromotionRule
            // object, so edits through either show in both.
            return (ShoppingCardRule) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    public Integer getDurationInDays() {
        return durationInDays;
    }

    public Integer getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPayLimit() {
        return payLimit;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public long getUid() {
        return uid;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayLimit(BigDecimal payLimit) {
        this.payLimit = payLimit;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
