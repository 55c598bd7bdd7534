/*
 * Collects changes to one ticket, identified by the uid and sn passed to the constructor. The
 * changes are payment lines to update, local and external order numbers, a remarks string, a
 * force-complete value, a cash coupon pay summary and extra info. The uid and sn are fixed at
 * construction. Most other fields start null and have setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketUpdateItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Typed as ArrayList rather than List, so callers must pass an ArrayList; the reference is
     * kept, not copied.
     */
    private ArrayList<SdkTicketPayment> updateSdkTicketPayments;
    /**
     * Kept separate from ticketSn: the constructor fills ticketSn, while getSn returns this field,
     * which no method here assigns.
     */
    private String sn;
    private String localOrderNo;
    private String externalOrderNo;
    private String remarksStr;
    private Integer forceComplete;
    private CashCouponPaySummary cashCouponPaySummary;
    private String extInfo;
    private long ticketUid;
    private String ticketSn;

    public TicketUpdateItem(long ticketUid, String ticketSn) {
        this.ticketUid = ticketUid;
        this.ticketSn = ticketSn;
    }

    public ArrayList<SdkTicketPayment> getUpdateSdkTicketPayments() {
        return updateSdkTicketPayments;
    }

    public void setUpdateSdkTicketPayments(ArrayList<SdkTicketPayment> updateSdkTicketPayments) {
        this.updateSdkTicketPayments = updateSdkTicketPayments;
    }

    public String getSn() {
        return sn;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getRemarksStr() {
        return remarksStr;
    }

    public void setRemarksStr(String remarksStr) {
        this.remarksStr = remarksStr;
    }

    /**
     * Returns the boxed Integer as stored despite the is prefix, and null when it was never set;
     * unboxing a null result throws NullPointerException.
     */
    public Integer isForceComplete() {
        return forceComplete;
    }

    public void setForceComplete(Integer forceComplete) {
        this.forceComplete = forceComplete;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public long getTicketUid() {
        return ticketUid;
    }
}
