/*
 * Records a count for one expected rule item and a tally of how many units came from each bind
 * item; tallies for the same bind item are added, never replaced.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * How often a promotion applied for an expected rule item, and with which bind items.
 */
public class ExpectedMatchedRuleItem {
    private ExpectedMatchingRuleItem expectedRuleItem;
    private int expectedCount;
    /**
     * Keys are bind item objects in a HashMap, and ExpectedMatchingBindItem overrides neither
     * equals nor hashCode, so two bind items with equal match keys stay separate entries.
     */
    private Map<ExpectedMatchingBindItem, Integer> bindItemDict = new HashMap<ExpectedMatchingBindItem, Integer>();

    public ExpectedMatchedRuleItem(ExpectedMatchingRuleItem expectedRuleItem, int expectedCount) {
        this.expectedRuleItem = expectedRuleItem;
        this.expectedCount = expectedCount;
    }

    /**
     * A missing entry counts as 0, so adding 2 and then 3 for the same bind item leaves 5.
     */
    public void addBindItem(ExpectedMatchingBindItem bindItem, int count) {
        Integer old = bindItemDict.get(bindItem);
        bindItemDict.put(bindItem, (old == null ? 0 : old) + count);
    }

    /**
     * Merges another tally entry by entry through the single-item overload; a null count in the
     * map fails when it is unboxed.
     */
    public void addBindItem(Map<ExpectedMatchingBindItem, Integer> bindItems) {
        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : bindItems.entrySet()) {
            addBindItem(entry.getKey(), entry.getValue());
        }
    }

    public Map<ExpectedMatchingBindItem, Integer> getBindItemDict() {
        return bindItemDict;
    }

    public int getExpectedCount() {
        return expectedCount;
    }

    public ExpectedMatchingRuleItem getExpectedRuleItem() {
        return expectedRuleItem;
    }

    public void setBindItemDict(Map<ExpectedMatchingBindItem, Integer> bindItemDict) {
        this.bindItemDict = bindItemDict;
    }

    public void setExpectedCount(int expectedCount) {
        this.expectedCount = expectedCount;
    }
}
