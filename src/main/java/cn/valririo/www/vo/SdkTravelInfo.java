/*
 * Holds a travel summary for a buyer: buyer id, refund quantity, total amount and quantity, a
 * creation time string and an int source, each with a plain getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkTravelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long buyerId;
    /**
     * An int, while totalQuantity below is a BigDecimal, so a refund count and a total quantity
     * need converting before they are compared.
     */
    private int refundQuantity;
    private BigDecimal totalAmount;
    private BigDecimal totalQuantity;
    private String travelCreateDatetime;
    /**
     * Starts at 0, as do buyerId and refundQuantity; the BigDecimal and String fields start null,
     * so getTotalAmount returns null until it is set.
     */
    private int source;

    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public int getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(int refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getTravelCreateDatetime() {
        return travelCreateDatetime;
    }

    public void setTravelCreateDatetime(String travelCreateDatetime) {
        this.travelCreateDatetime = travelCreateDatetime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
