/*
 * Carries the working state of matching one redemption promotion against the basket. The caller's
 * list of bought lines is copied, while the redeemable lines by product are kept as passed.
 * removeBasketItem takes a used up line out of both, and addConsumeProduct and addMatchCount
 * accumulate what finished matches consumed and how many there were.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matching a redemption over the basket: the lines bought toward the requirement, the lines that
 * may be redeemed (by product), the consumed quantities of finished matches and how often it
 * may still match.
 */
public class PromotionRedemptionContext {
    private PromotionProductRedemptionGroup promotion;
    /**
     * A private copy, so removing lines here leaves the caller's list untouched.
     */
    private List<BasketItem> consumeBasketItems;
    /**
     * Not copied, so removals change the lists in the caller's map.
     */
    private Map<Long, List<BasketItem>> redemptionBasketItems;
    /**
     * 0 until setLimitTimes is called.
     */
    private int limitTimes;
    private int matchCount;
    private Map<BasketItem, BigDecimal> consumeProducts = new LinkedHashMap<BasketItem, BigDecimal>();

    public PromotionRedemptionContext(PromotionProductRedemptionGroup promotion, List<BasketItem> consumeBasketItems,
                                      Map<Long, List<BasketItem>> redemptionBasketItems) {
        this.promotion = promotion;
        this.consumeBasketItems = new ArrayList<BasketItem>(consumeBasketItems);
        this.redemptionBasketItems = redemptionBasketItems;
    }

    /**
     * Sums per line, e.g. 1 then 2 of the same line records 3.
     */
    public void addConsumeProduct(BasketItem basketItem, BigDecimal quantity) {
        BigDecimal old = consumeProducts.get(basketItem);
        consumeProducts.put(basketItem, old == null ? quantity : old.add(quantity));
    }

    public void addMatchCount(int count) {
        matchCount += count;
    }

    public BigDecimal getConsumeProductQuantity(BasketItem basketItem) {
        BigDecimal quantity = consumeProducts.get(basketItem);
        return quantity == null ? BigDecimal.ZERO : quantity;
    }

    public Set<Long> getConsumeProductUids() {
        // Several lines can share a product, so the set keeps each product uid once, in
        // first-consumed order.
        Set<Long> uids = new LinkedHashSet<Long>();
        for (BasketItem item : consumeProducts.keySet()) {
            uids.add(item.getProductUid());
        }
        return uids;
    }

    /** A used up line leaves both the bought and the redeemable lines. */
    public void removeBasketItem(BasketItem basketItem) {
        // List.remove(Object) drops only the first equal entry; a line absent from either list is
        // simply skipped.
        consumeBasketItems.remove(basketItem);
        List<BasketItem> items = redemptionBasketItems.get(basketItem.getProductUid());
        if (items != null) {
            items.remove(basketItem);
        }
    }

    public List<BasketItem> getConsumeBasketItems() {
        return consumeBasketItems;
    }

    public Map<BasketItem, BigDecimal> getConsumeProducts() {
        return consumeProducts;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public PromotionProductRedemptionGroup getPromotion() {
        return promotion;
    }

    public Map<Long, List<BasketItem>> getRedemptionBasketItems() {
        return redemptionBasketItems;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }
}
