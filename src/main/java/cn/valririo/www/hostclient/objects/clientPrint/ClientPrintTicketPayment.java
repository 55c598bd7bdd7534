/*
 * Holds one payment applied to a ticket for client printing, linked to the ticket by TicketUId.
 * The payment method is given three ways: a text value, an int code and a display name. Amounts
 * are BigDecimal, and there are both an external and a local order number. Each field has a plain
 * getter and setter with no validation, so nothing here relates Amount, ReceivedAmount,
 * PaymentDiscountAmount or CouponFee to one another; any such arithmetic belongs to whoever fills
 * or reads the object.
 */
package cn.valririo.www.hostclient.objects.clientPrint;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClientPrintTicketPayment implements Serializable {
    /**
     * Java serialization checks this value on read, so changing it makes previously serialized
     * payments unreadable.
     */
    private static final long serialVersionUID = 1614639539843559665L;
    private long UId;
    private long TicketUId;
    private String PayMethod;
    /**
     * PayMethodCode defaults to 0, while PayMethod and PayMethodName default to null. The three
     * are set independently and never cross-checked, so a code and a name can disagree.
     */
    private int PayMethodCode;
    private BigDecimal Amount;
    private BigDecimal PaySellingPrice;
    private BigDecimal PaymentDiscountAmount;
    private String ExternalOrderNo;
    private String LocalOrderNo;
    private BigDecimal CouponFee;
    private String PayMethodName;
    private BigDecimal ReceivedAmount;

    public long getUId() {
        return UId;
    }

    public void setUId(long uId) {
        this.UId = uId;
    }

    public long getTicketUId() {
        return TicketUId;
    }

    public void setTicketUId(long ticketUId) {
        this.TicketUId = ticketUId;
    }

    public String getPayMethod() {
        return PayMethod;
    }

    public void setPayMethod(String payMethod) {
        this.PayMethod = payMethod;
    }

    public int getPayMethodCode() {
        return PayMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.PayMethodCode = payMethodCode;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        this.Amount = amount;
    }

    public BigDecimal getPaySellingPrice() {
        return PaySellingPrice;
    }

    public void setPaySellingPrice(BigDecimal paySellingPrice) {
        this.PaySellingPrice = paySellingPrice;
    }

    public BigDecimal getPaymentDiscountAmount() {
        return PaymentDiscountAmount;
    }

    public void setPaymentDiscountAmount(BigDecimal paymentDiscountAmount) {
        this.PaymentDiscountAmount = paymentDiscountAmount;
    }

    public String getExternalOrderNo() {
        return ExternalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.ExternalOrderNo = externalOrderNo;
    }

    public String getLocalOrderNo() {
        return LocalOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.LocalOrderNo = localOrderNo;
    }

    public BigDecimal getCouponFee() {
        return CouponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.CouponFee = couponFee;
    }

    public String getPayMethodName() {
        return PayMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.PayMethodName = payMethodName;
    }

    public BigDecimal getReceivedAmount() {
        return ReceivedAmount;
    }

    public void setReceivedAmount(BigDecimal receivedAmount) {
        this.ReceivedAmount = receivedAmount;
    }
}
