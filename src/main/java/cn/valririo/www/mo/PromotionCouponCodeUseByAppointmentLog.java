/*
 * Records a promotion coupon code used through an appointment, with a number for the code's source
 * type. Both are read-only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class PromotionCouponCodeUseByAppointmentLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String promotionCouponCode;
    private int promotionCouponCodeSourceType;

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public int getPromotionCouponCodeSourceType() {
        return promotionCouponCodeSourceType;
    }
}
