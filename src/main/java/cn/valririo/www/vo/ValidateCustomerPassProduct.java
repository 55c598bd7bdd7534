package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Holds the result of checking a customer pass product: a can-use code, a count start time and the
 * uses since then. It also holds refund details: amount, pay method code, refund times and refund
 * uid.
 */
public class ValidateCustomerPassProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Distinct from customerPassProductUid below, which differs only in case. Each has its own
     * getter, but only the other one has a setter, so this one stays 0 unless filled by other
     * means.
     */
    private long customerPassproductUid;
    /**
     * An int code rather than a boolean; the class assigns no meaning to its values.
     */
    private int canUse;
    private String countStartTime;
    /**
     * Boxed Integer, null when absent; unboxing it without a check throws NullPointerException.
     */
    private Integer useTimesFromCountStartTime;
    private long customerPassProductUid;
    /**
     * BigDecimal, so the amount keeps its exact decimal scale.
     */
    private BigDecimal refundAmount;
    private String refundPayMethodCode;
    private int refundTimes;
    private long refundUid;

    public long getCustomerPassproductUid() {
        return customerPassproductUid;
    }

    public int getCanUse() {
        return canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public Integer getUseTimesFromCountStartTime() {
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

    public String getRefundPayMethodCode() {
        return refundPayMethodCode;
    }

    public void setRefundPayMethodCode(String refundPayMethodCode) {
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
