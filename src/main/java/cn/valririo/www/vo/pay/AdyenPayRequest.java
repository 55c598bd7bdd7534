package cn.valririo.www.vo.pay;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.io.Serializable;
import java.math.BigDecimal;

public class AdyenPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String setResponseListener;
    private String setErrorListener;
    private long ticketUid;
    private SdkCustomerPayMethod payMethod;
    private BigDecimal amount;
    private int code;
    private BigDecimal tipAmount;

    public String getSetResponseListener() {
        return setResponseListener;
    }

    public String getSetErrorListener() {
        return setErrorListener;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCode() {
        return code;
    }

    public BigDecimal getTipAmount() {
        return tipAmount;
    }
}
