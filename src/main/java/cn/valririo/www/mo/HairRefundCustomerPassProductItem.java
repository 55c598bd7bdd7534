/*
 * Holds the refund of one customer pass product: the pass product's uid, the refunded amount, an
 * int code for the refund pay method, the number of uses refunded and the refund's own uid. It
 * also carries usage state (whether it can be used, a count start time and the uses counted since
 * then), which has getters but no setters, so nothing in this class assigns it. All values are
 * plain fields with no checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class HairRefundCustomerPassProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Its getter has no matching setter, and it is a separate field from customerPassProductUid
     * below, so setting one leaves the other unchanged.
     */
    private long customerPassproductUid;
    private boolean canUse;
    private String countStartTime;
    private String useTimesFromCountStartTime;
    private long customerPassProductUid;
    /**
     * BigDecimal with no default: getRefundAmount returns null until setRefundAmount is called.
     */
    private BigDecimal refundAmount;
    private int refundPayMethodCode;
    private int refundTimes;
    private long refundUid;

    public long getCustomerPassproductUid() {
        return customerPassproductUid;
    }

    public boolean getCanUse() {
        return canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public String getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public int getRefundPayMethodCode() {
        return refundPayMethodCode;
    }

    public void setRefundPayMethodCode(int refundPayMethodCode) {
        this.refundPayMethodCode = refundPayMethodCode;
    }

    public int getRefundTimes() {
        return refundTimes;
    }

    public void setRefundTimes(int refundTimes) {
        this.refundTimes = refundTimes;
    }

    public long getRefundUid() {
        return refundUid;
    }

    public void setRefundUid(long refundUid) {
        this.refundUid = refundUid;
    }
}
