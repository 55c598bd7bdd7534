package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class OrderDeliveryType implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Integer> deliveryTypes;
    private int orderNum;
    private String name;
    private String pickupAtStore;

    public OrderDeliveryType(String pickupAtStore) {
        this.pickupAtStore = pickupAtStore;
    }

    public List<Integer> getDeliveryTypes() {
        return deliveryTypes;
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
