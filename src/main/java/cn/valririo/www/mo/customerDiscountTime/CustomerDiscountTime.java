package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;

/**
 * Base of a customer's discount-time limits: they apply only while the customer stays in the
 * category they were granted for.
 */
public class CustomerDiscountTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private long customerCategoryUid;

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }
}
