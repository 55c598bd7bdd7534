/*
 * Describes one coupon code: the code, the coupon name, a reason string, and an original and a
 * coupon sell price as BigDecimal. Every field is only read through getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponCodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponCode;
    private String couponName;
    private String reason;
    private BigDecimal originalSellPrice;
    private BigDecimal sellPrice;

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getReason() {
        return reason;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }
}
