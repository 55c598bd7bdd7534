/*
 * Accumulates one or more units of a second-half-price promotion: a unit count, the full price and
 * half price quantities per basket line, and how many units each bind item supplied. The add
 * methods sum into their maps rather than replacing, and getMatchQuantity reads full and half
 * price quantities back together, per line or per batch.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One or more units of a second-half-price promotion: the full price pieces, the half price
 * pieces and the bind items they came from.
 */
public class PromotionSecondHalfPriceMatch {
    private PromotionSecondProductHalfPriceGroup promotion;
    private int quantity;
    /**
     * Keeps insertion order and is keyed by basket line; secondHalfProducts below has the same
     * shape.
     */
    private Map<BasketItem, BigDecimal> normalProducts = new LinkedHashMap<BasketItem, BigDecimal>();
    private Map<BasketItem, BigDecimal> secondHalfProducts = new LinkedHashMap<BasketItem, BigDecimal>();
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<ExpectedMatchingBindItem, Integer>();

    public PromotionSecondHalfPriceMatch(PromotionSecondProductHalfPriceGroup promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        if (bindItem != null) {
            // The bind item is credited with every unit of the initial quantity; a null bind item
            // adds nothing.
            addExpectBindItem(bindItem, quantity);
        }
    }

    /**
     * Sums into the entry, e.g. 1 then 1 of the same line stores 2.
     */
    private static void add(Map<BasketItem, BigDecimal> dict, BasketItem item, BigDecimal quantity) {
        BigDecimal old = dict.get(item);
        dict.put(item, old == null ? quantity : old.add(quantity));
    }

    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        Integer old = expectedItemDict.get(bindItem);
        expectedItemDict.put(bindItem, (old == null ? 0 : old) + count);
    }

    public void addNormalProduct(BasketItem item, BigDecimal quantity) {
        add(normalProducts, item, quantity);
    }

    public void addQuantity(int quantity) {
        this.quantity += quantity;
    }

    public void addSecondHalfProduct(BasketItem item, BigDecimal quantity) {
        add(secondHalfProducts, item, quantity);
    }

    /** Quantity of the item taken, full and half price. */
    public BigDecimal getMatchQuantity(BasketItem item) {
        BigDecimal quantity = BigDecimal.ZERO;
        // A line can supply both full and half price pieces, so both maps are summed.
        if (normalProducts.containsKey(item)) {
            quantity = quantity.add(normalProducts.get(item));
        }
        if (secondHalfProducts.containsKey(item)) {
            quantity = quantity.add(secondHalfProducts.get(item));
        }
        return quantity;
    }

    /** Quantity taken of the items of the batch. */
    public BigDecimal getMatchQuantity(long batchUid) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (Map.Entry<BasketItem, BigDecimal> entry : normalProducts.entrySet()) {
            // Walks both maps and sums every line of the batch, e.g. a full price line of 1 and a
            // half price line of 1 give 2.
            if (entry.getKey().getBatchUid() == batchUid) {
                quantity = quantity.add(entry.getValue());
            }
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : secondHalfProducts.entrySet()) {
            if (entry.getKey().getBatchUid() == batchUid) {
                quantity = quantity.add(entry.getValue());
            }
        }
        return quantity;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public Map<BasketItem, BigDecimal> getNormalProducts() {
        return normalProducts;
    }

    public PromotionSecondProductHalfPriceGroup getPromotion() {
        return promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public Map<BasketItem, BigDecimal> getSecondHalfProducts() {
        return secondHalfProducts;
    }

    /**
     * Replaces the map itself, so later adds go into the passed map and the old contents are
     * dropped.
     */
    public void setNormalProducts(Map<BasketItem, BigDecimal> normalProducts) {
        this.normalProducts = normalProducts;
    }

    /**
     * Overwrites the unit count; expectedItemDict keeps its existing counts.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSecondHalfProducts(Map<BasketItem, BigDecimal> secondHalfProducts) {
        this.secondHalfProducts = secondHalfProducts;
    }
}
