/*
 * One row under an OrderGroup: a type plus an order, or an item with display text, or neither,
 * depending on which constructor was used. Fields a constructor does not set stay null, and only
 * the item can be changed afterwards.
 */
package app.model;

import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

public class OrderItemEntry {

    private int type;

    private ProductOrderAndItems order;
    private Item item;
    private String text;

    public OrderItemEntry(int type) {
        this.type = type;
    }

    public OrderItemEntry(int type, ProductOrderAndItems order) {
        this.type = type;
        this.order = order;
    }

    /**
     * Builds an item row; order stays null.
     */
    public OrderItemEntry(int type, Item item, String text) {
        this.type = type;
        this.item = item;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public Item getItem() {
        return this.item;
    }

    public ProductOrderAndItems getOrder() {
        return this.order;
    }

    public int getType() {
        return this.type;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
