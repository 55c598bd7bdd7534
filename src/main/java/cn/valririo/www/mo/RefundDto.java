/*
 * Holds the identifiers for a recharge refund: the refund record, the original log and its user,
 * the cashier, plus a pay method code and a channel code. Callers fill it through setters, and
 * nothing here reads the values back.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class RefundDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long refundRechargeUid;
    private long originalLogUserId;
    private long originalLogUid;
    private long cashierUid;
    /**
     * Boxed, so it can stay null, whereas the long fields read 0 when they are never set.
     */
    private Integer payMethodCode;
    private String rechargeChannelCode;

    public void setRefundRechargeUid(long refundRechargeUid) {
        this.refundRechargeUid = refundRechargeUid;
    }

    public void setOriginalLogUserId(long originalLogUserId) {
        this.originalLogUserId = originalLogUserId;
    }

    public void setOriginalLogUid(long originalLogUid) {
        this.originalLogUid = originalLogUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setRechargeChannelCode(String rechargeChannelCode) {
        this.rechargeChannelCode = rechargeChannelCode;
    }
}
