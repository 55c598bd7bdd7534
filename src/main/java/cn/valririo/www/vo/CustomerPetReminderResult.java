package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import java.io.Serializable;

public class CustomerPetReminderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private DiscountResult result;
    private int pageSize;
    private int totalSize;

    public DiscountResult getResult() {
        return result;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
