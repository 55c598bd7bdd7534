/*
 * Collects the matched rules in one list that callers extend through getItems, since the field is
 * final and has no setter; each entry pairs a rule with its basket items, whose references are
 * fixed at construction.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene marketing rules a basket meets, each with the basket items that count for it.
 */
public class SceneMarketingRuleMatchResult {

    private final List<SceneMarketingRuleMatchResultItem> items = new ArrayList<SceneMarketingRuleMatchResultItem>();

    public List<SceneMarketingRuleMatchResultItem> getItems() {
        return items;
    }

    public static class SceneMarketingRuleMatchResultItem {

        private final SceneMarketingRule sceneMarketingRule;
        private final List<BasketItem> basketItems;

        public SceneMarketingRuleMatchResultItem(SceneMarketingRule sceneMarketingRule, List<BasketItem> basketItems) {
            this.sceneMarketingRule = sceneMarketingRule;
            // Keeps the caller's list itself, not a copy, so later edits to that list show through
            // getBasketItems.
            this.basketItems = basketItems;
        }

        public List<BasketItem> getBasketItems() {
            return basketItems;
        }

        public SceneMarketingRule getSceneMarketingRule() {
            return sceneMarketingRule;
        }
    }
}
