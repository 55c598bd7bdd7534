/*
 * Holds one chosen settlement step with its priority, its settlement rule uid, a discount name and
 * type string, and an optional promotion rule name and uid. getDiscountModelType derives the kind
 * from the type string on every call, so nothing is cached and a changed type takes effect at
 * once.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * A chosen settlement step: a kind of discount, or one promotion rule of that kind when promotionRuleUid is above 0.
 */
public class SettlementRuleSelect {
    private long uid;
    private long settlementRuleUid;
    private int priority;
    private String discountName;
    private String discountType;
    private String promotionRuleName;
    /**
     * Starts at 0, the value that selects the whole kind rather than one rule.
     */
    private long promotionRuleUid;

    public DiscountModelType getDiscountModelType() {
        // Example: "PrivilegeCardGift" maps to PROMOTION_GIFT; a null or unknown type gives null,
        // so callers must allow for it.
        return DiscountModelTypeUtil.getDiscountModelType(discountType);
    }

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public int getPriority() {
        return priority;
    }

    public String getPromotionRuleName() {
        return promotionRuleName;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public long getSettlementRuleUid() {
        return settlementRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPromotionRuleName(String promotionRuleName) {
        this.promotionRuleName = promotionRuleName;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setSettlementRuleUid(long settlementRuleUid) {
        this.settlementRuleUid = settlementRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
