/*
 * Reports an order's current state and refund status as two ints, read through getters; the class
 * has no setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderCurrentState implements Serializable {

    private static final long serialVersionUID = 1L;

    private int currentState;
    private int refundStatus;

    public int getCurrentState() {
        return currentState;
    }

    public int getRefundStatus() {
        return refundStatus;
    }
}
