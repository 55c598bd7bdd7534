/*
 * Mutable bean for refunding a pay-upgrade of a customer category. It holds the refund amount, the
 * category to return the customer to, the upgrade log uid, the guider and cashier, and an expiry
 * date as text. Every field has a plain getter and setter pair with no checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class RefundPayUpgradeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long cashierUid;
    /**
     * The category the customer goes back to; like the other long ids, it reads 0 if it is never
     * set.
     */
    private long customerCategoryUidBackTo;
    private long customerUid;
    /**
     * Kept as text, and no date format is checked here.
     */
    private String expiryDate;
    private int guiderType;
    private long guiderUid;
    /**
     * Spelled paymethodCode, unlike payMethodCode in RefundDto, so a mapper that works by name
     * treats the two as different properties.
     */
    private int paymethodCode;
    private long payUpgradeCategoryLogUid;
    /**
     * The only reference-typed value in this class; it stays null until set, so arithmetic on it
     * needs setRefundAmount called first.
     */
    private BigDecimal refundAmount;
    private long uid;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getCustomerCategoryUidBackTo() {
        return customerCategoryUidBackTo;
    }

    public void setCustomerCategoryUidBackTo(long customerCategoryUidBackTo) {
        this.customerCategoryUidBackTo = customerCategoryUidBackTo;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(int guiderType) {
        this.guiderType = guiderType;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public int getPaymethodCode() {
        return paymethodCode;
    }

    public void setPaymethodCode(int paymethodCode) {
        this.paymethodCode = paymethodCode;
    }

    public long getPayUpgradeCategoryLogUid() {
        return payUpgradeCategoryLogUid;
    }

    public void setPayUpgradeCategoryLogUid(long payUpgradeCategoryLogUid) {
        this.payUpgradeCategoryLogUid = payUpgradeCategoryLogUid;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
