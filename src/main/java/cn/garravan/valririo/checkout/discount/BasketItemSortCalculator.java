package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.vo.DiscountMode;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders basket items by their current unit price (of what takes part in promotions), cheapest
 * first (ASC) or dearest first (DESC); equal prices keep their order.
 */
public class BasketItemSortCalculator {

    public void sort(List<BasketItem> basketItems, final BasketItemSortType sortType) {
        Collections.sort(basketItems, new Comparator<BasketItem>() {
            @Override
            public int compare(BasketItem o1, BasketItem o2) {
                BigDecimal p1 = o1.getTotalPrice(null, DiscountMode.Enjoy_Promotion, null);
                BigDecimal p2 = o2.getTotalPrice(null, DiscountMode.Enjoy_Promotion, null);
                int compare = p1.compareTo(p2);
                return sortType == BasketItemSortType.DESC ? -compare : compare;
            }
        });
    }
}
