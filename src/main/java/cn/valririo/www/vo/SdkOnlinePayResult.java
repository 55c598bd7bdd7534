/*
 * Serializable online payment result. It holds local and external order numbers, an int payStatus,
 * a coupon fee, buyer pay and receipt amounts, a payment code, a third-party user id, payed and
 * userPaying flags, and an sdkPayResult string. The order numbers, the two amounts and paymentCode
 * have setters; the other fields can only be read from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkOnlinePayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String localOrderNo;
    /**
     * An int that reads 0 when unset, unlike the String payStatus of SdkOnlinePayCancelResult.
     */
    private int payStatus;
    private String externalOrderNo;
    private BigDecimal couponFee;
    private boolean userPaying;
    private BigDecimal buyerPayAmount;
    private BigDecimal receiptAmount;
    /**
     * Boxed, so it can be null when no code was given, unlike payStatus.
     */
    private Integer paymentCode;
    private String thirdPartUserId;
    private boolean payed;
    /**
     * A String here, while SdkOnlinePayCancelResult uses the same name for a nested
     * SdkOnlinePayResult object.
     */
    private String sdkPayResult;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public boolean isUserPaying() {
        return userPaying;
    }

    public BigDecimal getBuyerPayAmount() {
        return buyerPayAmount;
    }

    public void setBuyerPayAmount(BigDecimal buyerPayAmount) {
        this.buyerPayAmount = buyerPayAmount;
    }

    public BigDecimal getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(BigDecimal receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public Integer getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(Integer paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getThirdPartUserId() {
        return thirdPartUserId;
    }

    public boolean isPayed() {
        return payed;
    }

    public String getSdkPayResult() {
        return sdkPayResult;
    }
}
