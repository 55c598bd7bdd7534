package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps basket items that the cashier bound to one promotion away from the others: an item
 * bound (by batch uid) to another selected expected item is left out. When the promotion's own
 * expected item has bind items, only the items bound to it are kept, unless filtering before
 * the attempt.
 */
public class ExpectedMatchingBasketFilter {

    private static void addBound(ExpectedMatchingRuleItem ruleItem, Set<Long> batchUids) {
        for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
            for (ExpectedMatchingBasketItem item : bindItem.getBasketItems().getDatas()) {
                batchUids.add(item.getBatchUid());
            }
        }
        for (ExpectedMatchingBasketItem item : ruleItem.getAssignItem().getBasketItems().getDatas()) {
            batchUids.add(item.getBatchUid());
        }
    }

    public static List<BasketItem> filter(BasketFilterContext context) {
        ExpectedMatchingRuleItem own = context.getExpectedRuleItem();
        Set<Long> reserved = new HashSet<Long>();
        ExpectedMatchingRule expectedRule = context.getDiscountContext().getExpectedRule();
        if (expectedRule != null) {
            for (ExpectedMatchingRuleItem ruleItem : expectedRule.getExpectedRuleItems()) {
                if (ruleItem == own || !ruleItem.getSelected()) {
                    continue;
                }
                if (own != null && ruleItem.isMatch(own.getDiscountType(), own.getRuleUid())) {
                    continue;
                }
                addBound(ruleItem, reserved);
            }
        }
        Set<Long> bound = new HashSet<Long>();
        if (own != null && !context.isFilterBefore()) {
            addBound(own, bound);
        }
        List<BasketItem> result = new ArrayList<BasketItem>();
        for (BasketItem item : context.getBasketItems()) {
            if (!bound.isEmpty()) {
                if (bound.contains(item.getBatchUid())) {
                    result.add(item);
                }
            } else if (!reserved.contains(item.getBatchUid())) {
                result.add(item);
            }
        }
        return result;
    }
}
