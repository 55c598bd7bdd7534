package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

/**
 * Reports the cancel result for one coupon code: a success flag and a description, all read-only.
 */
public class ThirdValririoCouponCancelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * Primitive, so it reads false when nothing sets it.
     */
    private boolean cancelSuccess;
    private String desc;

    public String getCode() {
        return code;
    }

    public boolean getCancelSuccess() {
        return cancelSuccess;
    }

    public String getDesc() {
        return desc;
    }
}
