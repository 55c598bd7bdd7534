/*
 * Carries only the original coupon number, read-only and null unless a deserializer fills it.
 */
package cn.valririo.www.mo.jalsaLio;

import java.io.Serializable;

public class ThirdCouponInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalCouponNo;

    public String getOriginalCouponNo() {
        return originalCouponNo;
    }
}
