package cn.valririo.www.mo;

import java.io.Serializable;

public class FindCouponResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private CouponDetail[] couponDetails;

    public CouponDetail[] getCouponDetails() {
        return couponDetails;
    }
}
