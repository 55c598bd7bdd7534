package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import java.io.Serializable;

public class QueryCustomerServiceProjectsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private DiscountResult result;
    private int pageSize;

    public DiscountResult getResult() {
        return result;
    }

    public int getPageSize() {
        return pageSize;
    }
}
