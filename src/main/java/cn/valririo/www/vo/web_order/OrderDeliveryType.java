package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A web order tab by delivery type: its shown name, the order delivery types it covers and the count of orders.
 * Delivery types: 0 delivered, 1 picked up in store, 2 eaten in, 3 booked, 4 delivered by the shop.
 */
public class OrderDeliveryType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<Integer> deliveryTypes;
    private int orderNum;

    public OrderDeliveryType(String name) {
        this.name = name;
    }

    /**
     * The delivery types of delivered orders.
     */
    public List<Integer> buildDeliveryTypeList() {
        List<Integer> types = new ArrayList<>(2);
        types.add(0);
        types.add(4);
        return types;
    }

    /**
     * The delivery types of orders picked up in store.
     */
    public List<Integer> buildPickupSelfTypeList() {
        List<Integer> types = new ArrayList<>(1);
        types.add(1);
        return types;
    }

    public List<Integer> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setDeliveryTypes(List<Integer> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getName() {
        return name;
    }
}
