package cn.valririo.www.mo;

import cn.valririo.www.vo.AlliancePromotionCoupon;
import java.io.Serializable;

public class PointExchangeCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private AlliancePromotionCoupon coupon;
    private String codes;

    public AlliancePromotionCoupon getCoupon() {
        return coupon;
    }

    public String getCodes() {
        return codes;
    }
}
