/*
 * Holds the basket's lines in insertion order. getBasketItems hands out the list itself, so
 * changes made through it change the basket.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

public class Basket {

    private List<BasketItem> basketItems = new ArrayList<BasketItem>();

    public void addBasketItem(BasketItem item) {
        basketItems.add(item);
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }
}
