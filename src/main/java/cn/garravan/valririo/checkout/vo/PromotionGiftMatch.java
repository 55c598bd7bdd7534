/*
 * Accumulates how a buy-and-get promotion was filled: the quantities bought and given, either per
 * basket line or per product uid for fixed products, a running unit count, and how many units each
 * bind item supplied. Each add method sums into its map or counter instead of replacing it, so
 * repeated matching of the same line or product piles up. getMatchQuantity reads the bought and
 * given line quantities back together, per line or per batch.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionGift;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One or more units of a buy-and-get promotion: the quantities bought and given per basket
 * line (or per product for fixed products) and the bind items they came from. type is 1 for
 * fixed products, 2 for a quorum of products, 3 for selection rules.
 */
public class PromotionGiftMatch {
    private PromotionGift promotion;
    /**
     * Number of promotion units this match stands for; grows through addQuantity.
     */
    private int quantity;
    private int type;
    /**
     * Line maps keep insertion order, so iterating them follows the order in which lines were
     * added.
     */
    private Map<BasketItem, BigDecimal> requireDict = new LinkedHashMap<BasketItem, BigDecimal>();
    private Map<BasketItem, BigDecimal> giftDict = new LinkedHashMap<BasketItem, BigDecimal>();
    /**
     * Fixed-product maps are keyed by product uid rather than by basket line.
     */
    private Map<Long, BigDecimal> requireWithFixed = new LinkedHashMap<Long, BigDecimal>();
    private Map<Long, BigDecimal> giftWithFixed = new LinkedHashMap<Long, BigDecimal>();
    /**
     * For selection rules only a total quantity is kept, not which lines supplied it.
     */
    private BigDecimal requireQtyWithSelect = BigDecimal.ZERO;
    private BigDecimal giftQtyWithSelect = BigDecimal.ZERO;
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<ExpectedMatchingBindItem, Integer>();

    public PromotionGiftMatch(PromotionGift promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        // A bind item is credited with every unit of the initial quantity; a null bind item leaves
        // expectedItemDict empty.
        if (bindItem != null) {
            addExpectBindItem(bindItem, quantity);
        }
    }

    /**
     * Sums into the entry, e.g. 2 then 1 for the same key stores 3; a first add stores the
     * quantity as given.
     */
    private static <K> void add(Map<K, BigDecimal> dict, K key, BigDecimal quantity) {
        BigDecimal old = dict.get(key);
        dict.put(key, old == null ? quantity : old.add(quantity));
    }

    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        Integer old = expectedItemDict.get(bindItem);
        expectedItemDict.put(bindItem, (old == null ? 0 : old) + count);
    }

    public void addGift(BasketItem item, BigDecimal quantity) {
        add(giftDict, item, quantity);
    }

    public void addGiftQtyWithSelect(BigDecimal quantity) {
        giftQtyWithSelect = giftQtyWithSelect.add(quantity);
    }

    public void addGiftWithFixed(long productUid, BigDecimal quantity) {
        add(giftWithFixed, productUid, quantity);
    }

    public void addQuantity(int quantity) {
        this.quantity += quantity;
    }

    public void addRequire(BasketItem item, BigDecimal quantity) {
        add(requireDict, item, quantity);
    }

    public void addRequireWithFixed(long productUid, BigDecimal quantity) {
        add(requireWithFixed, productUid, quantity);
    }

    /** Quantity of the line taken, bought and given. */
    public BigDecimal getMatchQuantity(BasketItem item) {
        BigDecimal quantity = BigDecimal.ZERO;
        // A line can be both bought and given, so both maps are summed.
        if (requireDict.containsKey(item)) {
            quantity = quantity.add(requireDict.get(item));
        }
        if (giftDict.containsKey(item)) {
            quantity = quantity.add(giftDict.get(item));
        }
        return quantity;
    }

    /** Quantity taken of the lines of the batch. */
    public BigDecimal getMatchQuantity(long batchUid) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (Map.Entry<BasketItem, BigDecimal> entry : requireDict.entrySet()) {
            // Sums every line of the batch across both maps, e.g. a bought line of 2 and a given
            // line of 1 in the same batch give 3.
            if (entry.getKey().getBatchUid() == batchUid) {
                quantity = quantity.add(entry.getValue());
            }
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : giftDict.entrySet()) {
            if (entry.getKey().getBatchUid() == batchUid) {
                quantity = quantity.add(entry.getValue());
            }
        }
        return quantity;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public Map<BasketItem, BigDecimal> getGiftDict() {
        return giftDict;
    }

    public BigDecimal getGiftQtyWithSelect() {
        return giftQtyWithSelect;
    }

    public Map<Long, BigDecimal> getGiftWithFixed() {
        return giftWithFixed;
    }

    public PromotionGift getPromotion() {
        return promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public Map<BasketItem, BigDecimal> getRequireDict() {
        return requireDict;
    }

    public BigDecimal getRequireQtyWithSelect() {
        return requireQtyWithSelect;
    }

    public Map<Long, BigDecimal> getRequireWithFixed() {
        return requireWithFixed;
    }

    public int getType() {
        return type;
    }

    /**
     * Replaces the map itself, so adds after this go into the passed map and the earlier contents
     * are dropped.
     */
    public void setGiftDict(Map<BasketItem, BigDecimal> giftDict) {
        this.giftDict = giftDict;
    }

    public void setGiftQtyWithSelect(BigDecimal giftQtyWithSelect) {
        this.giftQtyWithSelect = giftQtyWithSelect;
    }

    public void setRequireDict(Map<BasketItem, BigDecimal> requireDict) {
        this.requireDict = requireDict;
    }

    public void setRequireQtyWithSelect(BigDecimal requireQtyWithSelect) {
        this.requireQtyWithSelect = requireQtyWithSelect;
    }

    public void setType(int type) {
        this.type = type;
    }
}
