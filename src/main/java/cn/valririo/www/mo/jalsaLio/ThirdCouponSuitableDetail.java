package cn.valririo.www.mo.jalsaLio;

import cn.valririo.www.vo.SdkPromotionCoupon;
import java.io.Serializable;

public class ThirdCouponSuitableDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String suitableProductSet;
    private String suitablePackageSet;
    private int maxConsume;
    private String simpleCodeInfo;
    private SdkPromotionCoupon promotionCoupon;
    private String resultCode;
    private String promotionProductScope;

    public String getSuitableProductSet() {
        return suitableProductSet;
    }

    public String getSuitablePackageSet() {
        return suitablePackageSet;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    public String getSimpleCodeInfo() {
        return simpleCodeInfo;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getPromotionProductScope() {
        return promotionProductScope;
    }

    public void setMaxConsume(int maxConsume) {
        this.maxConsume = maxConsume;
    }
}
