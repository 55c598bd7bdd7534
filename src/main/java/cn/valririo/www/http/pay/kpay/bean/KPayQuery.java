package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/**
 * The state of a card payment as queried: payResult 1 paying, 2 paid, 3 or 6 failed; the
 * transaction and reference numbers identify it for a refund (kept as the ticket's extInfo).
 */
public class KPayQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer payResult;
    private String transactionNo;
    private String refNo;

    public Integer getPayResult() {
        return payResult;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public String getRefNo() {
        return refNo;
    }
}
