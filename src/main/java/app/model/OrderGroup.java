/*
 * Group node of an expandable order list, holding a type, an order and its child entries. It is
 * never expanded, and groups match when their orders share an id or an order number.
 */
package app.model;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import app.widget.ExpandableGroup;

import java.util.List;

public class OrderGroup implements ExpandableGroup<OrderItemEntry> {

    /**
     * Fixed by the constructor; its meaning is up to the callers.
     */
    private int type;

    private List<OrderItemEntry> children;

    private ProductOrderAndItems order;

    public OrderGroup(int type) {
        this.type = type;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public List<OrderItemEntry> getChildItems() {
        // Null until setChildren is called; the stored list itself is returned.
        return children;
    }

    @Override
    public boolean equals(Object o) {
        // Only another group can be equal; groups without an order are never equal.
        if (!(o instanceof OrderGroup)) {
            return false;
        }
        OrderGroup o1 = (OrderGroup) o;
        if (order == null || o1.getOrder() == null) {
            return false;
        } else {
            // Either field alone is enough, e.g. the same order number with different ids still
            // counts as equal.
            return order.getId().equals(o1.getOrder().getId()) || order.getOrderNo().equals(o1.getOrder().getOrderNo());
        }
    }

    public List<OrderItemEntry> getChildren() {
        return this.children;
    }

    public ProductOrderAndItems getOrder() {
        return this.order;
    }

    public int getType() {
        return this.type;
    }

    public void setChildren(List<OrderItemEntry> children) {
        this.children = children;
    }

    public void setOrder(ProductOrderAndItems order) {
        this.order = order;
    }
}
