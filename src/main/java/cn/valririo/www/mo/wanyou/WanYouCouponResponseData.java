/*
 * Read-only coupon entry with flag and type codes as ints and discount, number and names as
 * strings; without setters, values arrive only through reflection or deserialization.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;

public class WanYouCouponResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an absent value reads as 0; the meaning of each code is not defined here.
     */
    private int canBalance;
    private int couponType;
    /**
     * Kept as a string, so it must be parsed before any arithmetic.
     */
    private String discount;
    private String couponNo;
    private String couponName;
    private String couponTypeName;

    public int getCanBalance() {
        return canBalance;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }
}
