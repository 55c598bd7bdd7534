package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import java.io.Serializable;

public class ProductPriceScheduleDetailsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private DiscountResult result;

    public DiscountResult getResult() {
        return result;
    }
}
