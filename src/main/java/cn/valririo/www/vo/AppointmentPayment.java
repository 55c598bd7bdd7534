/*
 * Mutable record of one appointment payment. It holds the pay method code and its display name,
 * the amount, and three identifiers: the local order number, the payment id and the external order
 * number. Every field has a getter and a setter and stays null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppointmentPayment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an unset method stays null rather than reading as 0.
     */
    private Integer payMethod;
    /**
     * BigDecimal keeps amounts exact. Compare amounts with compareTo, because equals also checks
     * scale, so 1.0 and 1.00 differ.
     */
    private BigDecimal amount;
    private String payMethodName;
    private String localOrderNo;
    private String paymentId;
    private String externalOrderNo;

    public Integer getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }
}
