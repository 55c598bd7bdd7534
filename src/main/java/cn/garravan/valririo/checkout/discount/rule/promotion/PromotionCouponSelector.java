package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.PromotionProductScopeResult;

import java.util.List;

/**
 * The promotions the coupons of a discount context open, with the products they cover.
 */
public class PromotionCouponSelector {

    private static final PromotionCouponSelector instance = new PromotionCouponSelector();

    private static final DiscountModelType[] PROMOTION_TYPES = {DiscountModelType.PROMOTION_COMBO,
            DiscountModelType.PROMOTION_GIFT, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE,
            DiscountModelType.PROMOTION_PRODUCT_DISCOUNT, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT,
            DiscountModelType.PROMOTION_PRODUCT_REDEMPTION, DiscountModelType.PROMOTION_CASH_BACK};

    public static PromotionCouponSelector getInstance() {
        return instance;
    }

    /**
     * Loads the coupon promotions of every promotion kind for the context and keeps those its filters
     * (date, coupon, customer, mode, ...) let through, without looking at the basket. resultCode is 0
     * with the first one's scope as promotionProductScope, or 4 (coupon not valid) when none is left.
     */
    public PromotionProductScopeResult getAvailablePromotion(DiscountContext context) {
        PromotionProductScopeResult result = new PromotionProductScopeResult();
        DiscountHandlerContext handlerContext = new DiscountHandlerContext();
        for (DiscountModelType type : PROMOTION_TYPES) {
            for (DiscountRule rule : DiscountRegistrator.getInstance().getRules(context, type)) {
                if (!(rule instanceof PromotionDSLRule)) {
                    continue;
                }
                PromotionDSLRule dslRule = (PromotionDSLRule) rule;
                List<PromotionRuleConfiguration> promotions = dslRule.queryPromotions(context, handlerContext);
                dslRule.filterPromotions(context, handlerContext, promotions);
                for (PromotionRuleConfiguration promotion : promotions) {
                    if (promotion.isOpenPromotionCoupon()) {
                        result.getPromotions().add(promotion);
                        result.getProductScopes().add(dslRule.getProductScope(context, promotion));
                    }
                }
            }
        }
        if (result.getProductScopes().isEmpty()) {
            result.setResultCode(4);
        } else {
            result.setPromotionProductScope(result.getProductScopes().get(0));
        }
        return result;
    }
}
