package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A payment asked of a payment device: amount, order number (the reference the device keeps),
 * the callback tag of the asking screen and the pay method.
 */
public class PayData implements Serializable {
    private BigDecimal amount;
    private String orderNo;
    private String callbackTag;
    private SdkCustomerPayMethod payMethod;
    private SdkCustomerPayMethod secondaryMethod;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getReference() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCallbackTag(String callbackTag) {
        this.callbackTag = callbackTag;
    }

    public void setPayMethod(SdkCustomerPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public SdkCustomerPayMethod getPrimaryMethod() {
        return payMethod;
    }

    public SdkCustomerPayMethod getSecondaryMethod() {
        return secondaryMethod;
    }
}
