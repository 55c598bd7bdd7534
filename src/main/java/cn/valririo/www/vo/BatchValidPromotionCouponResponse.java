/*
 * Read-only result of validating one promotion coupon in a batch: a canUse flag, the coupon
 * itself, a numeric code and an error message. All fields have getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class BatchValidPromotionCouponResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean canUse;
    private SdkPromotionCoupon sdkPromotionCoupon;
    private int code;
    private String validateErrorMsg;

    /**
     * Named getCanUse rather than isCanUse.
     */
    public boolean getCanUse() {
        return canUse;
    }

    public SdkPromotionCoupon getSdkPromotionCoupon() {
        return sdkPromotionCoupon;
    }

    public int getCode() {
        return code;
    }

    public String getValidateErrorMsg() {
        return validateErrorMsg;
    }
}
