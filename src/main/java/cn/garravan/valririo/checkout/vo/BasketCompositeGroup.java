/*
 * Pairs a list of basket items with the discount composite groups of their composites. Both lists
 * are fixed at construction and are stored and returned as given, without copying.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.List;

/**
 * Basket items together with the discount groups their composites belong to.
 */
public class BasketCompositeGroup {

    private final List<BasketItem> basketItems;
    private final List<DiscountCompositeGroup> discountCompositeGroups;

    public BasketCompositeGroup(List<BasketItem> basketItems, List<DiscountCompositeGroup> discountCompositeGroups) {
        this.basketItems = basketItems;
        this.discountCompositeGroups = discountCompositeGroups;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }
}
