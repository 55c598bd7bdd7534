/*
 * Groups expected basket quantities keyed by batch uid and derives a text key from them so equal
 * groups can be recognised. addBasketItem does not update the key, so refreshMatchKey must be
 * called again after items are added.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * A set of basket quantities expected to go together into a promotion matchCount times (such
 * as a combo the cashier built). matchKey identifies equal sets.
 */
public class ExpectedMatchingBindItem {
    private SortData<Long, ExpectedMatchingBasketItem> basketItems = new SortData<Long, ExpectedMatchingBasketItem>();
    /**
     * Defaults to one application of the set.
     */
    private int matchCount = 1;
    private BigDecimal expectPrice;
    private String matchKey;

    public ExpectedMatchingBindItem() {
    }

    public ExpectedMatchingBindItem(int matchCount, List<ExpectedMatchingBasketItem> items) {
        this.matchCount = matchCount;
        for (ExpectedMatchingBasketItem item : items) {
            basketItems.addData(item.getBatchUid(), item);
        }
        // The key is built only once every item is in; the no-argument constructor leaves matchKey
        // null until refreshMatchKey runs.
        refreshMatchKey();
    }

    public void addBasketItem(ExpectedMatchingBasketItem item) {
        basketItems.addData(item.getBatchUid(), item);
    }

    /** "batchUid:quantity;" of the items in batch uid order. */
    public void refreshMatchKey() {
        List<Long> keys = basketItems.getKeys();
        // Sorting makes the key independent of insertion order: batches 7 then 3 with quantity 1
        // each give the entry for 3 first, then the entry for 7.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (Long key : keys) {
            // Quantities go through NormalBasketItem.handelDecimal2String, so two quantities count
            // as equal in the key only when that method renders them alike.
            builder.append(key).append(':').append(NormalBasketItem.handelDecimal2String(basketItems.getData(key).getQuantity())).append(';');
        }
        matchKey = builder.toString();
    }

    public SortData<Long, ExpectedMatchingBasketItem> getBasketItems() {
        return basketItems;
    }

    public BigDecimal getExpectPrice() {
        return expectPrice;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setExpectPrice(BigDecimal expectPrice) {
        this.expectPrice = expectPrice;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }
}
