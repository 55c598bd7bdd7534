/*
 * Collects the product discount matches of one promotion for one stacking round and reports their
 * combined effect. Each query walks items and adds up the same query from every
 * PromotionProductMatch, so results reflect whatever has been added to the list returned by
 * getItems.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The product discounts of one promotion taken in one stacking round.
 */
public class PromotionProductGroupMatch {
    private PromotionProductDiscountGroup promotion;
    /**
     * Fixed at construction; nothing here changes it.
     */
    private int useCount;
    /**
     * Callers fill this through getItems, which returns the list itself, not a copy.
     */
    private List<PromotionProductMatch> items = new ArrayList<PromotionProductMatch>();

    public PromotionProductGroupMatch(PromotionProductDiscountGroup promotion, int useCount) {
        this.promotion = promotion;
        this.useCount = useCount;
    }

    public BigDecimal getTotalDiscountMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionProductMatch item : items) {
            money = money.add(item.getTotalDiscountMoney());
        }
        return money;
    }

    public BigDecimal getTotalUseMoneyInShoppingCard() {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionProductMatch item : items) {
            money = money.add(item.getTotalUseMoneyInShoppingCard());
        }
        return money;
    }

    public BigDecimal getTotalUseQuantity() {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionProductMatch item : items) {
            quantity = quantity.add(item.getTotalUseQuantity());
        }
        return quantity;
    }

    /**
     * Money of one shopping card across all items; items that did not use the card add nothing.
     */
    public BigDecimal getUseMoneyInShoppingCard(ShoppingCard shoppingCard) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionProductMatch item : items) {
            money = money.add(item.getUseMoneyInShoppingCard(shoppingCard));
        }
        return money;
    }

    public BigDecimal getUseQuantity(BasketItem basketItem) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionProductMatch item : items) {
            quantity = quantity.add(item.getUseQuantity(basketItem));
        }
        return quantity;
    }

    /**
     * Times the privilege card item was used, summed over all items; an unused card gives 0.
     */
    public int getUseTimesInPrivilegeCardItem(CustomerPrivilegeCardItem cardItem) {
        int times = 0;
        for (PromotionProductMatch item : items) {
            times += item.getUseTimesInPrivilegeCardItem(cardItem);
        }
        return times;
    }

    public List<PromotionProductMatch> getItems() {
        return items;
    }

    public PromotionProductDiscountGroup getPromotion() {
        return promotion;
    }

    public int getUseCount() {
        return useCount;
    }
}
