package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import java.io.Serializable;

public class DiscardInventoryGroupDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private DiscountResult result;
    private String raw;
    private String allErrorMessage;
    private String reverseDiscardInventories;

    public boolean isSuccess() {
        return success;
    }

    public DiscountResult getResult() {
        return result;
    }

    public String getRaw() {
        return raw;
    }

    public String getAllErrorMessage() {
        return allErrorMessage;
    }

    public String getReverseDiscardInventories() {
        return reverseDiscardInventories;
    }
}
