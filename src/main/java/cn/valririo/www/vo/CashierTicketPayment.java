/*
 * Mutable serializable holder that pairs a customer pay method with an amount and a count, each
 * behind a plain getter and setter; nothing here checks or links the three.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashierTicketPayment implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkCustomerPayMethod sdkCustomerPayMethod;
    private BigDecimal amount;
    /**
     * A primitive int, so an unset count reads as 0 while an unset amount reads as null.
     */
    private int count;

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public void setSdkCustomerPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
