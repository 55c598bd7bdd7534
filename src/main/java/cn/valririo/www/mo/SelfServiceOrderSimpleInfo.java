/*
 * Pairs a long id with an order number. Both are set once by the constructor and can only be read
 * afterwards, since there are no setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SelfServiceOrderSimpleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String orderNo;

    public SelfServiceOrderSimpleInfo(long id, String orderNo) {
        this.id = id;
        this.orderNo = orderNo;
    }

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
