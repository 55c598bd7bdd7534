package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The promotions the cashier chose or may choose, the one operated last, and the basket total they give.
 */
public class ExpectedMatchingRule {
    private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<ExpectedMatchingRuleItem>();
    private ExpectedMatchingRuleItem operateExpectedRuleItem;
    private BigDecimal totalAmount = BigDecimal.ZERO;

    /** The item of the kind and rule, or null. */
    public ExpectedMatchingRuleItem matchRuleItem(DiscountModelType discountType, long ruleUid) {
        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.isMatch(discountType, ruleUid)) {
                return item;
            }
        }
        return null;
    }

    /** A new selected item of the kind and rule (not added). */
    public ExpectedMatchingRuleItem initRuleItem(DiscountModelType discountType, long ruleUid, String ruleName) {
        ExpectedMatchingRuleItem item = new ExpectedMatchingRuleItem();
        item.setDiscountType(discountType);
        item.setRuleUid(ruleUid);
        item.setRuleName(ruleName);
        item.setSelected(true);
        return item;
    }

    /** The item of the kind and rule, added first when missing. */
    public ExpectedMatchingRuleItem addIfNotMatch(DiscountModelType discountType, long ruleUid) {
        ExpectedMatchingRuleItem item = matchRuleItem(discountType, ruleUid);
        if (item == null) {
            item = initRuleItem(discountType, ruleUid, null);
            expectedRuleItems.add(item);
        }
        return item;
    }

    /** Adds the item unless one of its kind and rule is there. */
    public void addIfNotMatch(ExpectedMatchingRuleItem item) {
        if (matchRuleItem(item.getDiscountType(), item.getRuleUid()) == null) {
            expectedRuleItems.add(item);
        }
    }

    /** Selected items of the kind, by rule uid. */
    public Map<Long, ExpectedMatchingRuleItem> getEnableRuleItemDict(DiscountModelType discountType) {
        Map<Long, ExpectedMatchingRuleItem> dict = new HashMap<Long, ExpectedMatchingRuleItem>();
        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.getDiscountType() == discountType && item.getSelected()) {
                dict.put(item.getRuleUid(), item);
            }
        }
        return dict;
    }

    /** The selected items. */
    public List<ExpectedMatchingRuleItem> getSelectedBasket() {
        List<ExpectedMatchingRuleItem> items = new ArrayList<ExpectedMatchingRuleItem>();
        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.getSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public ExpectedMatchingRuleItem getOperateExpectedRuleItem() {
        return operateExpectedRuleItem;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setExpectedRuleItems(List<ExpectedMatchingRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    public void setOperateExpectedRuleItem(ExpectedMatchingRuleItem operateExpectedRuleItem) {
        this.operateExpectedRuleItem = operateExpectedRuleItem;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
