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
    /** 0 when a promotion of the coupon is usable, else the reason it is not (1 to 4). */
    private int resultCode;
    /** The product scope of the usable promotion. */
    private PromotionProductScope promotionProductScope;

    public List<PromotionProductScope> getProductScopes() {
        return productScopes;
    }

    public List<PromotionRuleConfiguration> getPromotions() {
        return promotions;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public PromotionProductScope getPromotionProductScope() {
        return promotionProductScope;
    }

    public void setPromotionProductScope(PromotionProductScope promotionProductScope) {
        this.promotionProductScope = promotionProductScope;
    }
}
