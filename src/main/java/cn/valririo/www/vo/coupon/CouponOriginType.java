/*
 * Serializable holder of a coupon mode and a coupon pay method code, each read and written through
 * its own getter and setter.
 */
package cn.valririo.www.vo.coupon;

import java.io.Serializable;

public class CouponOriginType implements Serializable {

    private static final long serialVersionUID = 1L;

    private int couponMode;
    /**
     * Boxed, so it stays null until set, while the int mode defaults to 0.
     */
    private Integer couponPayMethodCode;

    public int getCouponMode() {
        return couponMode;
    }

    public void setCouponMode(int couponMode) {
        this.couponMode = couponMode;
    }

    public Integer getCouponPayMethodCode() {
        return couponPayMethodCode;
    }

    public void setCouponPayMethodCode(Integer couponPayMethodCode) {
        this.couponPayMethodCode = couponPayMethodCode;
    }
}
