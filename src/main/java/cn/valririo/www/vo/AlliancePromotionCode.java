/*
 * Read-only holder of a list of promotion coupon code strings; the getter returns the stored
 * reference, or null if it is unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class AlliancePromotionCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> promotionCouponCodeList;

    public List<String> getPromotionCouponCodeList() {
        return promotionCouponCodeList;
    }
}
