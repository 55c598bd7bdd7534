/*
 * Request value whose five fields are set once in the constructor and read back through getters;
 * it has no setters.
 */
package cn.valririo.www.vo.pay;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An Adyen payment: the customer's pay code (if scanned), the pay method, the ticket uid, the amount and the tip.
 */
public class AdyenPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * Only the reference is kept, so later changes to the passed pay method object show through
     * this request.
     */
    private SdkCustomerPayMethod payMethod;
    private long ticketUid;
    private BigDecimal amount;
    private BigDecimal tipAmount;

    /**
     * Stores the values as given, with no null, sign or scale checks. tipAmount is kept apart from
     * amount and is not added to it.
     */
    public AdyenPayRequest(String code, SdkCustomerPayMethod payMethod, long ticketUid, BigDecimal amount, BigDecimal tipAmount) {
        this.code = code;
        this.payMethod = payMethod;
        this.ticketUid = ticketUid;
        this.amount = amount;
        this.tipAmount = tipAmount;
    }

    public String getCode() {
        return code;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getTipAmount() {
        return tipAmount;
    }
}
