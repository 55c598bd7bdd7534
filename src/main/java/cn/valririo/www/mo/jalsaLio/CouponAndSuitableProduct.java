/*
 * Bundles a customer coupon, an optional product, an optional combo group and an int source type,
 * all fixed at construction.
 */
package cn.valririo.www.mo.jalsaLio;

import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;

/**
 * A scanned coupon with what it applies to: one product, or a combo group; and where the coupon comes from.
 */
public class CouponAndSuitableProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No field has a setter, so only the referenced objects can change.
     */
    private CustomerPromotionCoupon customerPromotionCoupon;
    private SdkProduct sdkProduct;
    private PromotionComboGroup promotionComboGroup;
    /**
     * An int code whose values are not defined in this class.
     */
    private int sourceType;

    /**
     * Nothing checks that exactly one of sdkProduct and promotionComboGroup is set. Either or both
     * may be null, so readers must test each one.
     */
    public CouponAndSuitableProduct(CustomerPromotionCoupon customerPromotionCoupon, SdkProduct sdkProduct, PromotionComboGroup promotionComboGroup, int sourceType) {
        this.customerPromotionCoupon = customerPromotionCoupon;
        this.sdkProduct = sdkProduct;
        this.promotionComboGroup = promotionComboGroup;
        this.sourceType = sourceType;
    }

    public CustomerPromotionCoupon getCustomerPromotionCoupon() {
        return customerPromotionCoupon;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public PromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public int getSourceType() {
        return sourceType;
    }
}
