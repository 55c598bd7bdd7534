/*
 * Describes one applied discount by its type, promotion rule configuration, an optional key and a
 * match type, and decides whether two such models count as the same.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

/**
 * One discount as applied: its kind and the promotion it comes from. matchType 1 matches the
 * same kind, promotion and key; matchType 2 matches any discount of the same kind.
 */
public class DiscountModel {

    private DiscountModelType discountModelType;
    private PromotionRuleConfiguration promotionRuleConfiguration;
    private String modelKey;
    private int matchType = 1;

    public DiscountModel(DiscountModelType discountModelType) {
        this(discountModelType, new PromotionRuleConfiguration());
    }

    public DiscountModel(DiscountModelType discountModelType, PromotionRuleConfiguration promotionRuleConfiguration) {
        this.discountModelType = discountModelType;
        // A null configuration is replaced by an empty one, so isMatch can call into it without a
        // null check; only setPromotionRuleConfiguration can put null back.
        this.promotionRuleConfiguration = promotionRuleConfiguration == null ? new PromotionRuleConfiguration() : promotionRuleConfiguration;
    }

    public boolean isMatch(DiscountModel model) {
        // Different types never match, whatever the match type.
        if (model == null || model.discountModelType != discountModelType) {
            return false;
        }
        // Match type 2 on either side is enough: the same type then matches regardless of key and
        // configuration.
        if (matchType == 2 || model.matchType == 2) {
            return true;
        }
        // Keys compare with equals, and two null keys count as equal.
        if (modelKey == null ? model.modelKey != null : !modelKey.equals(model.modelKey)) {
            return false;
        }
        // The last step hands the decision to the configuration's own isMatch.
        return promotionRuleConfiguration.isMatch(model.promotionRuleConfiguration);
    }

    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getModelKey() {
        return modelKey;
    }

    public PromotionRuleConfiguration getPromotionRuleConfiguration() {
        return promotionRuleConfiguration;
    }

    public void setDiscountModelType(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public void setPromotionRuleConfiguration(PromotionRuleConfiguration promotionRuleConfiguration) {
        this.promotionRuleConfiguration = promotionRuleConfiguration;
    }
}
