package cn.garravan.valririo.checkout.discount.pretreator;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a promotion attempt through the installed pretreators, which may narrow the basket items
 * the attempt uses or stop it, and then lets the rule try the promotion.
 */
public class DiscountPretreatCalculator {

    /** A check run before every promotion attempt. */
    public interface Pretreator {
        /** May narrow the context's basket items; false stops the attempt. */
        boolean pretreat(DiscountPretreatorContext context, PromotionDSLRule rule);
    }

    private final DiscountResult discountResult;
    private final List<Pretreator> pretreators = new ArrayList<Pretreator>();

    public DiscountPretreatCalculator(DiscountResult discountResult) {
        this.discountResult = discountResult;
    }

    /** Inserts at the index, or appends when the index is past the end. */
    public void addDiscountPretreator(int index, Pretreator pretreator) {
        pretreators.add(Math.max(0, Math.min(index, pretreators.size())), pretreator);
    }

    public void removeDiscountPretreator(Pretreator pretreator) {
        pretreators.remove(pretreator);
    }

    public boolean invoke(DiscountPretreatorContext context, PromotionDSLRule rule) {
        for (Pretreator pretreator : new ArrayList<Pretreator>(pretreators)) {
            if (!pretreator.pretreat(context, rule)) {
                return false;
            }
        }
        if (context.getBasketItems().isEmpty()) {
            return false;
        }
        // Each attempt starts with the whole quantity of its items usable.
        for (BasketItem item : context.getBasketItems()) {
            item.setUsableQuantity(item.getQuantity());
        }
        return rule.tryDoPromotion(context);
    }

    public DiscountResult getDiscountResult() {
        return discountResult;
    }

    public List<Pretreator> getPretreators() {
        return pretreators;
    }
}
