/*
 * Carries the state of one promotion attempt between the pretreators and the rule. Pretreators may
 * narrow the source list by replacing it through setBasketItems, and the rule moves the items it
 * discounts into the target list with moveToTrg. The other inputs are fixed at construction, and
 * doPromotion starts as true.
 */
package cn.garravan.valririo.checkout.discount.pretreator;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One attempt of a promotion: the basket items it may still use (source) and those it has
 * given a discount to (target), how many times it may apply, and whether it really applies or
 * only reports whether it could.
 */
public class DiscountPretreatorContext {

    private final DiscountContext discountContext;
    private final DiscountResult discountResult;
    private final DiscountCompositeGroup discountCompositeGroup;
    private final PromotionRuleConfiguration promotionRule;
    /**
     * Not final, since pretreators swap in a narrowed list.
     */
    private List<BasketItem> basketItems;
    /**
     * Starts empty for each attempt; moveToTrg adds each item to it at most once.
     */
    private final List<BasketItem> trgBasketItems = new ArrayList<BasketItem>();
    private final ExpectedMatchingRuleItem expectedRuleItem;
    /**
     * How many times the promotion may apply within this attempt, as given by the caller.
     */
    private final int stackableTimes;
    private boolean doPromotion = true;

    public DiscountPretreatorContext(DiscountContext discountContext, DiscountResult discountResult,
                                     DiscountCompositeGroup discountCompositeGroup, PromotionRuleConfiguration promotionRule,
                                     List<BasketItem> basketItems, ExpectedMatchingRuleItem expectedRuleItem, int stackableTimes) {
        this.discountContext = discountContext;
        this.discountResult = discountResult;
        this.discountCompositeGroup = discountCompositeGroup;
        this.promotionRule = promotionRule;
        // Copies the given list, so narrowing or moving items here leaves the caller's list
        // unchanged.
        this.basketItems = new ArrayList<BasketItem>(basketItems);
        this.expectedRuleItem = expectedRuleItem;
        this.stackableTimes = stackableTimes;
    }

    /** Moves the item from the source to the target items. */
    public void moveToTrg(BasketItem item) {
        // List.remove drops only the first equal element, and does nothing if the item is no
        // longer a source.
        basketItems.remove(item);
        // The contains check keeps an item discounted twice in one attempt from being listed twice
        // as a target.
        if (!trgBasketItems.contains(item)) {
            trgBasketItems.add(item);
        }
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public DiscountCompositeGroup getDiscountCompositeGroup() {
        return discountCompositeGroup;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public DiscountResult getDiscountResult() {
        return discountResult;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public PromotionRuleConfiguration getPromotionRule() {
        return promotionRule;
    }

    public int getStackableTimes() {
        return stackableTimes;
    }

    public List<BasketItem> getTrgBasketItems() {
        return trgBasketItems;
    }

    public boolean isDoPromotion() {
        return doPromotion;
    }

    /**
     * Stores the given list itself, without a copy, so later changes to that list show here.
     */
    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public void setDoPromotion(boolean doPromotion) {
        this.doPromotion = doPromotion;
    }
}
