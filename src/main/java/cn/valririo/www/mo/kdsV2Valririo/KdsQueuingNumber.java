/*
 * Serializable record of a queuing number, its uid, name, web order number and order serial. The
 * fields are set only by the constructor and have no accessors in this class.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;

public class KdsQueuingNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String numberName;
    private String webOrderNo;
    private String orderSn;

    public KdsQueuingNumber(long uid, String numberName, String webOrderNo, String orderSn) {
        this.uid = uid;
        this.numberName = numberName;
        this.webOrderNo = webOrderNo;
        this.orderSn = orderSn;
    }
}
