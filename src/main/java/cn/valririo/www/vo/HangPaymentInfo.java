/*
 * Records one payment: pay method code and name, amount, service fee, local and external order
 * numbers, pay time, and the user id, customer uid and vallaDorUid. Most fields have both a getter
 * and a setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class HangPaymentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * payMethodCode is a primitive int, so an unset code reads as 0 rather than null; payMethod
     * holds a name separately, and the class does not keep the two in step.
     */
    private int payMethodCode;
    private BigDecimal payAmount;
    private long vallaDorUid;
    private String localOrderNo;
    private String externalOrderNo;
    /**
     * userId and customerUid, like serviceFee, have setters but no getters, so within this class
     * they can be stored but not read back.
     */
    private int userId;
    private long customerUid;
    /**
     * payTime is kept as a string in whatever form the setter was given; nothing here parses or
     * checks it.
     */
    private String payTime;
    private String payMethod;
    private BigDecimal serviceFee;

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }
}
