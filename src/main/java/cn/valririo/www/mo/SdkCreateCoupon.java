/*
 * Record of a coupon for a customer: a send state, the customer and ticket uids, the coupon code
 * text, a short send count and the promotion coupon uid. Each field has a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCreateCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sendState;
    private long customerUid;
    private long ticketUid;
    private String code;
    /**
     * A short, so the count tops out at 32767; adding 1 past that and casting back gives -32768.
     */
    private short sendCnt;
    private long promotionCouponUid;

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public short getSendCnt() {
        return sendCnt;
    }

    public void setSendCnt(short sendCnt) {
        this.sendCnt = sendCnt;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }
}
