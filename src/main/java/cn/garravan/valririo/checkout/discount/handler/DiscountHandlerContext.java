package cn.garravan.valririo.checkout.discount.handler;

import cn.garravan.valririo.checkout.discount.BasketItemSortCalculator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.PromotionReason;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The handlers of one calculation in their three stages, the reasons why promotions did not
 * apply, and the filter deciding which basket items may take a further discount.
 */
public class DiscountHandlerContext {

    private List<DiscountHandler> beforeAdjustableHandlers = new ArrayList<DiscountHandler>();
    private List<DiscountHandler> adjustableHandlers = new ArrayList<DiscountHandler>();
    private List<DiscountHandler> afterAdjustableHandlers = new ArrayList<DiscountHandler>();
    private final RuleFilter ruleFilter = new RuleFilter();
    private final BasketItemSortCalculator sortCalculator = new BasketItemSortCalculator();
    private Map<String, PromotionReason> promotionReasons = new HashMap<String, PromotionReason>();
    /** False for a trial run: rules only report whether they would apply. */
    private boolean doCal = true;

    private static String reasonKey(PromotionRule rule) {
        return String.valueOf(rule.getUid());
    }

    public void init(DiscountContext context) {
        promotionReasons.clear();
    }

    /** Loads the promotions of the promotion handlers for a normal calculation. */
    public void initNormalPromotionHandlers(DiscountContext context) {
        initPromotionHandlers(context, true);
    }

    /**
     * Loads the promotions of the promotion handlers for choosing among them; without the basket
     * filter promotions no basket item takes part in are kept too.
     */
    public void initChoosePromotionHandlers(DiscountContext context, boolean withBasketFilter) {
        initPromotionHandlers(context, withBasketFilter);
    }

    private void initPromotionHandlers(DiscountContext context, boolean withBasketFilter) {
        for (DiscountHandler handler : adjustableHandlers) {
            if (handler instanceof PromotionTypeDiscountHandler) {
                ((PromotionTypeDiscountHandler) handler).initPromotions(context, this, withBasketFilter);
            } else if (handler instanceof PromotionRuleDiscountHandler) {
                ((PromotionRuleDiscountHandler) handler).initPromotion(context, this, withBasketFilter);
            }
        }
    }

    /** Keeps the first reason recorded for a rule. */
    public void addPromotionReason(PromotionReason reason) {
        String key = reasonKey(reason.getConfiguration().getPromotionRule());
        if (!promotionReasons.containsKey(key)) {
            promotionReasons.put(key, reason);
        }
    }

    /** Reasons found while calculating are recorded only for a real calculation. */
    public void addPromotionReason(DiscountResult discountResult, PromotionReason reason) {
        if (doCal) {
            addPromotionReason(reason);
        }
    }

    public PromotionReason getPromotionReason(PromotionRule rule) {
        return promotionReasons.get(reasonKey(rule));
    }

    /** A promotion that did apply has no reason to report. */
    public void removePromotionReason(PromotionRuleConfiguration configuration) {
        if (configuration != null) {
            promotionReasons.remove(reasonKey(configuration.getPromotionRule()));
        }
    }

    /** Replaces the recorded reasons and returns the previous ones. */
    public Map<String, PromotionReason> resetPromotionReasons(Map<String, PromotionReason> reasons) {
        Map<String, PromotionReason> old = promotionReasons;
        promotionReasons = reasons;
        return old;
    }

    public Map<String, PromotionReason> getPromotionReasons() {
        return promotionReasons;
    }

    public List<DiscountHandler> getAdjustableHandlers() {
        return adjustableHandlers;
    }

    public List<DiscountHandler> getAfterAdjustableHandlers() {
        return afterAdjustableHandlers;
    }

    public List<DiscountHandler> getBeforeAdjustableHandlers() {
        return beforeAdjustableHandlers;
    }

    public RuleFilter getRuleFilter() {
        return ruleFilter;
    }

    public BasketItemSortCalculator getSortCalculator() {
        return sortCalculator;
    }

    public boolean isDoCal() {
        return doCal;
    }

    public void setAdjustableHandlers(List<DiscountHandler> adjustableHandlers) {
        this.adjustableHandlers = adjustableHandlers;
    }

    public void setAfterAdjustableHandlers(List<DiscountHandler> afterAdjustableHandlers) {
        this.afterAdjustableHandlers = afterAdjustableHandlers;
    }

    public void setBeforeAdjustableHandlers(List<DiscountHandler> beforeAdjustableHandlers) {
        this.beforeAdjustableHandlers = beforeAdjustableHandlers;
    }

    public void setDoCal(boolean doCal) {
        this.doCal = doCal;
    }

    /**
     * Decides whether a basket item may take one more discount next to the discounts it has. Two
     * discount groups go together when either lists the other's model as combined, never when
     * either lists it as uncombined, and otherwise by their kinds: payment-like kinds (pass
     * products, batch prices, payment and entire discounts, free discount, points for money,
     * rounding, third party) and shopping cards go with anything; two promotions, a promotion and
     * a customer or manual discount, or anything and a product exchanged for points do not.
     */
    public static class RuleFilter {

        private static final List<DiscountModelType> COMBINE_ALL = Arrays.asList(
                DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT, DiscountModelType.BATCH_PRICE_DISCOUNT,
                DiscountModelType.PAYMENT_DISCOUNT, DiscountModelType.ENTIRE_DISCOUNT, DiscountModelType.FREE_DISCOUNT,
                DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY, DiscountModelType.ROUNDING,
                DiscountModelType.THIRD_DISCOUNT, DiscountModelType.SHOPPING_CARD);

        /** Kinds that go even with a product exchanged for points. */
        private static final List<DiscountModelType> PAYMENT_LIKE = Arrays.asList(
                DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT, DiscountModelType.BATCH_PRICE_DISCOUNT,
                DiscountModelType.PAYMENT_DISCOUNT, DiscountModelType.ROUNDING, DiscountModelType.THIRD_DISCOUNT);

        /** Kinds a fixed price item does not take. */
        private static final List<DiscountModelType> NOT_FOR_FIXED_PRICE = Arrays.asList(
                DiscountModelType.CUSTOMER_DISCOUNT, DiscountModelType.MANUAL_DISCOUNT, DiscountModelType.ENTIRE_DISCOUNT,
                DiscountModelType.FREE_DISCOUNT, DiscountModelType.SHOPPING_CARD, DiscountModelType.PROMOTION_COMBO,
                DiscountModelType.PROMOTION_GIFT, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE,
                DiscountModelType.PROMOTION_PRODUCT_DISCOUNT, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT,
                DiscountModelType.PROMOTION_PRODUCT_REDEMPTION, DiscountModelType.PROMOTION_CASH_BACK,
                DiscountModelType.PROMOTION_GROUP);

        private List<BasketItem> basketItems = new ArrayList<BasketItem>();
        private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<DiscountCompositeGroup>();

        public void initBasketItems(List<BasketItem> basketItems, List<DiscountCompositeGroup> discountCompositeGroups) {
            this.basketItems = basketItems;
            this.discountCompositeGroups = discountCompositeGroups;
            for (BasketItem item : basketItems) {
                item.setUsableQuantity(item.getQuantity());
            }
        }

        private static boolean matches(List<DiscountModel> models, DiscountModel model) {
            for (DiscountModel item : models) {
                if (item.getDiscountModelType() == model.getDiscountModelType()) {
                    return true;
                }
            }
            return false;
        }

        private static boolean combinable(DiscountCompositeGroup existing, DiscountModel model, DiscountCompositeGroup group) {
            DiscountModel existingModel = existing.getDiscountModel();
            if (matches(existing.getUncombinedDiscountModels(), model)
                    || (group != null && matches(group.getUncombinedDiscountModels(), existingModel))) {
                return false;
            }
            if (matches(existing.getCombinedDiscountModels(), model)
                    || (group != null && matches(group.getCombinedDiscountModels(), existingModel))) {
                return true;
            }
            DiscountModelType a = existingModel.getDiscountModelType();
            DiscountModelType b = model.getDiscountModelType();
            boolean aPoint = a == DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT || a == DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY;
            boolean bPoint = b == DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT || b == DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY;
            if (aPoint || bPoint) {
                return PAYMENT_LIKE.contains(aPoint ? b : a);
            }
            return COMBINE_ALL.contains(a) || COMBINE_ALL.contains(b);
        }

        /** Whether the item may take the model of the group (group may be null). */
        public boolean enjoy(BasketItem item, DiscountModel model, DiscountCompositeGroup group) {
            if ((item.isFixPrice() || item.isVirtualFixPrice()) && NOT_FOR_FIXED_PRICE.contains(model.getDiscountModelType())) {
                return false;
            }
            List<DiscountCompositeGroup> checked = new ArrayList<DiscountCompositeGroup>();
            for (DiscountComposite composite : item.getDiscountComposites()) {
                DiscountCompositeGroup existing = composite.getDiscountCompositeGroup();
                if (existing == group || checked.contains(existing)) {
                    continue;
                }
                checked.add(existing);
                if (!combinable(existing, model, group)) {
                    return false;
                }
            }
            return true;
        }

        /** The items that may take the group's discount, in their order. */
        public List<BasketItem> basketItemsEnjoyDiscountModel(List<BasketItem> basketItems, DiscountCompositeGroup group) {
            List<BasketItem> result = new ArrayList<BasketItem>();
            for (BasketItem item : basketItems) {
                if (enjoy(item, group.getDiscountModel(), group)) {
                    result.add(item);
                }
            }
            return result;
        }

        /** The items that may take every one of the models, in their order. */
        public List<BasketItem> basketItemsEnjoyExceptDiscountModel(List<BasketItem> basketItems, List<DiscountModel> discountModels) {
            List<BasketItem> result = new ArrayList<BasketItem>();
            for (BasketItem item : basketItems) {
                boolean enjoy = true;
                for (DiscountModel model : discountModels) {
                    if (!enjoy(item, model, null)) {
                        enjoy = false;
                        break;
                    }
                }
                if (enjoy) {
                    result.add(item);
                }
            }
            return result;
        }

        public List<BasketItem> getBasketItems() {
            return basketItems;
        }

        public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
            return discountCompositeGroups;
        }
    }
}
