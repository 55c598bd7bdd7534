package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

/**
 * Pairs a code with a third-party coupon code. Both are read-only Strings and null until something
 * fills them.
 */
public class ThirdValririoCouponInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String thirdCouponCode;

    public String getCode() {
        return code;
    }

    public String getThirdCouponCode() {
        return thirdCouponCode;
    }
}
