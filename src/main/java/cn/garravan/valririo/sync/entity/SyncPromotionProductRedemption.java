/*
 * Holds one redemption record as plain mutable fields behind getter and setter pairs, with no
 * logic beyond storing and returning the values it was given, so every field stays null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionProductRedemption extends Entity {
    private Long uid;
    private Long promotionRuleUid;
    private BigDecimal requireTotalAmount;
    private BigDecimal redemptionPrice;
    /**
     * Kept as one raw String that this class never parses or checks, so each reader must split it
     * itself and cope with null, empty or malformed text.
     */
    private String redemptionProductsAndCount;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public String getRedemptionProductsAndCount() {
        return redemptionProductsAndCount;
    }

    public void setRedemptionProductsAndCount(String redemptionProductsAndCount) {
        this.redemptionProductsAndCount = redemptionProductsAndCount;
    }
}
