package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

public class ThirdValririoCouponInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String thirdCouponCode;

    public int getCode() {
        return code;
    }

    public String getThirdCouponCode() {
        return thirdCouponCode;
    }
}
