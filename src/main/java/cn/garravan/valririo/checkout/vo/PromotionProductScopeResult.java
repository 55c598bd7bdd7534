package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotions available to a customer (by coupon) and the products they cover.
 */
public class PromotionProductScopeResult {
    private List<PromotionRuleConfiguration> promotions = new ArrayList<PromotionRuleConfiguration>();
    private List<PromotionProductScope> productScopes = new ArrayList<PromotionProductScope>();

    public List<PromotionProductScope> getProductScopes() {
        return productScopes;
    }

    public List<PromotionRuleConfiguration> getPromotions() {
        return promotions;
    }
}
