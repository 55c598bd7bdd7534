package cn.valririo.www.vo.coupon;

import java.io.Serializable;

public class CouponOriginType implements Serializable {

    private static final long serialVersionUID = 1L;
}
