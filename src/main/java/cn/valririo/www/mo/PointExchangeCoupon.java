/*
 * Holds a coupon obtained by exchanging points, together with its codes, each wrapped in the
 * nested Code type.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.AlliancePromotionCoupon;
import java.io.Serializable;

public class PointExchangeCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private AlliancePromotionCoupon coupon;
    /**
     * getCodes returns this same array, which may be null or empty, so a change to it shows here.
     */
    private Code[] codes;

    public AlliancePromotionCoupon getCoupon() {
        return coupon;
    }

    public Code[] getCodes() {
        return codes;
    }

    public static class Code implements Serializable {

        private static final long serialVersionUID = 1L;

        private String code;

        public String getCode() {
            return code;
        }
    }
}
