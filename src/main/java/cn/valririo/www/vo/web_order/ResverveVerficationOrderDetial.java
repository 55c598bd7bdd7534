/*
 * Details of an order with a reserve date: state, number, meal type, day sequence, a date-time as
 * an int array and its lines as Item.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class ResverveVerficationOrderDetial implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * state is the only field with a setter; all others are read-only here.
     */
    private Integer state;
    private String orderNo;
    private String reserveDate;
    private int mealType;
    private String daySeq;
    /**
     * The getter returns the array itself, so a caller writing into it changes this object.
     */
    private int[] datetime;
    private List<Item> orderItems;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public int getMealType() {
        return mealType;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public int[] getDatetime() {
        return datetime;
    }

    public List<Item> getOrderItems() {
        return orderItems;
    }
}
