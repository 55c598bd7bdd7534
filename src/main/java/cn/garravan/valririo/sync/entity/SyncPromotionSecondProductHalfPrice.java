/*
 * Holds one record of four Long keys, stored and returned unchanged by getter and setter pairs; no
 * method checks that the keys are set or refer to existing rows.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionSecondProductHalfPrice extends Entity {
    private Long uid;
    private Long promotionRuleUid;
    private Long productUid;
    /**
     * Long key to a group record; null is allowed, and nothing keeps it consistent with
     * promotionRuleUid above.
     */
    private Long promotionSecondProductHalfPriceGroupUid;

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

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getPromotionSecondProductHalfPriceGroupUid() {
        return promotionSecondProductHalfPriceGroupUid;
    }

    public void setPromotionSecondProductHalfPriceGroupUid(Long promotionSecondProductHalfPriceGroupUid) {
        this.promotionSecondProductHalfPriceGroupUid = promotionSecondProductHalfPriceGroupUid;
    }
}
