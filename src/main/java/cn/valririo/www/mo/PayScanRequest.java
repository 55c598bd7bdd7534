/*
 * Pairs an amount with the customer pay method for a scan payment. Both are fixed by the
 * constructor and have no setters, so a different amount needs a new request.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import java.io.Serializable;
import java.math.BigDecimal;

public class PayScanRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private SdkCustomerPayMethod payMethod;

    public PayScanRequest(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        this.amount = amount;
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }
}
