package cn.valririo.www.mo.customerDiscountTime;

import java.io.Serializable;

public class CustomerDiscountTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private long customerCategoryUid;

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }
}
