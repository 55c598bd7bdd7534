/*
 * Describes where a third-party coupon may be used: the products and combo groups it suits, how
 * often it may be consumed, and its promotion coupon. It also holds a result code, a scope string
 * and a simpleCodeInfo string. Only maxConsume can change after reading. Both lists are returned
 * as stored and may be null.
 */
package cn.valririo.www.mo.jalsaLio;

import cn.valririo.www.vo.SdkPromotionCoupon;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ThirdCouponSuitableDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SuitableProduct> suitableProductSet;
    private List<SuitablePackage> suitablePackageSet;
    /**
     * A primitive int, so it reads 0 when the source leaves it out.
     */
    private int maxConsume;
    private String simpleCodeInfo;
    private SdkPromotionCoupon promotionCoupon;
    private String resultCode;
    private String promotionProductScope;

    public List<SuitableProduct> getSuitableProductSet() {
        return suitableProductSet;
    }

    public List<SuitablePackage> getSuitablePackageSet() {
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

    /** A product the coupon may be used on, with the quantity one use covers. */
    public static class SuitableProduct implements Serializable {

        private static final long serialVersionUID = 1L;

        private String barcode;
        /**
         * One unless something overwrites it, so an entry with no quantity covers a single unit
         * per use.
         */
        private BigDecimal quantity = BigDecimal.ONE;

        public String getBarcode() {
            return barcode;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }
    }

    /** A combo group the coupon may be used on. */
    public static class SuitablePackage implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A primitive long, so a missing uid reads 0.
         */
        private long comboGroupUid;

        public long getComboGroupUid() {
            return comboGroupUid;
        }
    }
}
