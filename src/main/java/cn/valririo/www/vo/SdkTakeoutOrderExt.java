/*
 * Serializable extension of a takeout order: the order number, a numeric state, a dirty flag, a
 * state string and a times object, each with a plain getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTakeoutOrderExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkWaimaiTimes waimaiTimes;
    /**
     * state and isDirty are boxed Integers, so either can be null and needs a null check before
     * unboxing.
     */
    private Integer state;
    private String orderNo;
    private Integer isDirty;
    /**
     * This text state is kept alongside the numeric state, and no method here ties the two
     * together.
     */
    private String waimaiOrderState;

    public SdkWaimaiTimes getWaimaiTimes() {
        return waimaiTimes;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getIsDirty() {
        return isDirty;
    }

    public String getWaimaiOrderState() {
        return waimaiOrderState;
    }

    public void setWaimaiTimes(SdkWaimaiTimes waimaiTimes) {
        this.waimaiTimes = waimaiTimes;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setIsDirty(Integer isDirty) {
        this.isDirty = isDirty;
    }

    public void setWaimaiOrderState(String waimaiOrderState) {
        this.waimaiOrderState = waimaiOrderState;
    }
}
