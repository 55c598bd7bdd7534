package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An order list tab: the order states it covers, its shown name, the count of orders and the name of its batch action.
 */
public class OrderState implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Integer> orderState;
    private String name;
    private int orderNum;
    private String batchName;

    public OrderState(List<Integer> orderState) {
        this.orderState = orderState;
    }

    public OrderState(List<Integer> orderState, String name) {
        this.orderState = orderState;
        this.name = name;
    }

    public List<Integer> getOrderState() {
        return orderState;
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

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }
}
