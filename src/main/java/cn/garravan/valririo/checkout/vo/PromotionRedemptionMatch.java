/*
 * Accumulates one or more units of a redemption: a unit count, the redeemed line selections, the
 * lines bought toward the requirement, and how many units each bind item supplied. Redeemed
 * selections are merged per line, so the same line redeemed twice holds one selection with the
 * summed quantity. getMatchQuantity adds the redeemed and bought quantities of a line, and
 * getExpectMatchCount tells how many units trace back to bind items.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One or more units of a redemption: the lines bought toward the requirement (consumeDict), the
 * lines redeemed, and the bind items they came from.
 */
public class PromotionRedemptionMatch {
    private PromotionProductRedemptionGroup promotion;
    private int quantity;
    private SortData<BasketItem, SelectBasketItem> redemptionBasketItemDict = new SortData<BasketItem, SelectBasketItem>();
    /**
     * No adder here; callers fill it through getConsumeDict, and getConsumeQty reads it with 0 for
     * an absent line.
     */
    private Map<BasketItem, BigDecimal> consumeDict = new LinkedHashMap<BasketItem, BigDecimal>();
    /**
     * Also filled through its getter.
     */
    private List<Long> redemptionUidNeed = new ArrayList<Long>();
    private BigDecimal redemptionQtyNeed = BigDecimal.ZERO;
    private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new LinkedHashMap<ExpectedMatchingBindItem, Integer>();

    public PromotionRedemptionMatch(PromotionProductRedemptionGroup promotion, int quantity, ExpectedMatchingBindItem bindItem) {
        this.promotion = promotion;
        this.quantity = quantity;
        // A bind item is credited with every unit of the initial quantity; with none,
        // getExpectMatchCount falls back to quantity.
        if (bindItem != null) {
            addExpectBindItem(bindItem, quantity);
        }
    }

    public void addBasketItem(BasketItem basketItem, BigDecimal quantity) {
        addBasketItem(new SelectBasketItem(basketItem, quantity));
    }

    /** Adds the redeemed selection; a line selected before takes the quantity. */
    public void addBasketItem(SelectBasketItem select) {
        SelectBasketItem existing = redemptionBasketItemDict.getData(select.getBasketItem());
        if (existing == null) {
            // Stores a fresh copy of the selection rather than the passed object, so later merges
            // here do not change the caller's selection.
            redemptionBasketItemDict.addData(select.getBasketItem(), new SelectBasketItem(select.getBasketItem(), select.getUseQuantity()));
        } else {
            existing.addUseQuantity(select.getUseQuantity());
        }
    }

    public void addExpectBindItem(ExpectedMatchingBindItem bindItem, Integer count) {
        Integer old = expectedItemDict.get(bindItem);
        expectedItemDict.put(bindItem, (old == null ? 0 : old) + count);
    }

    public void addQuantity(int quantity) {
        this.quantity += quantity;
    }

    public BigDecimal getConsumeQty(BasketItem basketItem) {
        BigDecimal quantity = consumeDict.get(basketItem);
        return quantity == null ? BigDecimal.ZERO : quantity;
    }

    /** Units that came from bind items, or all units when none did. */
    public int getExpectMatchCount() {
        // With no bind items every unit counts, e.g. quantity 3 gives 3; with bind items A:1 and
        // B:1 the result is 2, whatever quantity is.
        if (expectedItemDict.isEmpty()) {
            return quantity;
        }
        int count = 0;
        for (Integer value : expectedItemDict.values()) {
            count += value;
        }
        return count;
    }

    /** Quantity of the line taken, bought toward the requirement and redeemed. */
    public BigDecimal getMatchQuantity(BasketItem basketItem) {
        SelectBasketItem select = redemptionBasketItemDict.getData(basketItem);
        BigDecimal quantity = select == null ? BigDecimal.ZERO : select.getUseQuantity();
        // A line both bought and redeemed counts both, e.g. 1 redeemed plus 2 bought gives 3.
        return quantity.add(getConsumeQty(basketItem));
    }

    public Map<BasketItem, BigDecimal> getConsumeDict() {
        return consumeDict;
    }

    public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
        return expectedItemDict;
    }

    public PromotionProductRedemptionGroup getPromotion() {
        return promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public SortData<BasketItem, SelectBasketItem> getRedemptionBasketItemDict() {
        return redemptionBasketItemDict;
    }

    public BigDecimal getRedemptionQtyNeed() {
        return redemptionQtyNeed;
    }

    public List<Long> getRedemptionUidNeed() {
        return redemptionUidNeed;
    }

    public void setRedemptionQtyNeed(BigDecimal redemptionQtyNeed) {
        this.redemptionQtyNeed = redemptionQtyNeed;
    }
}
