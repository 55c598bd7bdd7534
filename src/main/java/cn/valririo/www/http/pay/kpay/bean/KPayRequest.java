package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * A card payment handed to KPayActivity: the pay method, the amount and the ticket (or recharge)
 * uid it pays, and the customer's scanned code when the method needs one.
 */
public class KPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkCustomerPayMethod payMethod;
    private BigDecimal payAmount;
    private String ticketUid;
    private String onlinePayCode;

    public KPayRequest(SdkCustomerPayMethod payMethod, BigDecimal payAmount, String ticketUid) {
        this.payMethod = payMethod;
        this.payAmount = payAmount;
        this.ticketUid = ticketUid;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public String getOnlinePayCode() {
        return onlinePayCode;
    }

    public void setOnlinePayCode(String onlinePayCode) {
        this.onlinePayCode = onlinePayCode;
    }
}
