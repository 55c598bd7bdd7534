/*
 * Pairs a coupon fee amount with the local order number it belongs to. Both are set once in the
 * constructor, have no accessors and are not null-checked.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class WechatCouponFee implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal couponFee;
    private String localOrderNo;

    public WechatCouponFee(BigDecimal couponFee, String localOrderNo) {
        this.couponFee = couponFee;
        this.localOrderNo = localOrderNo;
    }
}
