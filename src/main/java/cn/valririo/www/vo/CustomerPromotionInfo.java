/*
 * Mutable serializable holder for a customer's point payment, two option strings, a list of
 * expected pass-product uids and a list of coupons, each with a plain getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CustomerPromotionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A BigDecimal that stays null until set.
     */
    private BigDecimal payPoint;
    /**
     * usePointEx and usePassProductOption are strings; this class gives their values no meaning.
     */
    private String usePointEx;
    private String usePassProductOption;
    private List<Long> expectedCustomerPassProductUids;
    private List<SdkPromotionCoupon> promotionCoupons;

    public BigDecimal getPayPoint() {
        return payPoint;
    }

    public String getUsePointEx() {
        return usePointEx;
    }

    public String getUsePassProductOption() {
        return usePassProductOption;
    }

    public List<Long> getExpectedCustomerPassProductUids() {
        return expectedCustomerPassProductUids;
    }

    public List<SdkPromotionCoupon> getPromotionCoupons() {
        return promotionCoupons;
    }

    public void setPayPoint(BigDecimal payPoint) {
        this.payPoint = payPoint;
    }

    public void setUsePointEx(String usePointEx) {
        this.usePointEx = usePointEx;
    }

    public void setUsePassProductOption(String usePassProductOption) {
        this.usePassProductOption = usePassProductOption;
    }

    /**
     * The list setters keep the caller's list itself, so later changes to that list show through
     * the getters.
     */
    public void setExpectedCustomerPassProductUids(List<Long> expectedCustomerPassProductUids) {
        this.expectedCustomerPassProductUids = expectedCustomerPassProductUids;
    }

    public void setPromotionCoupons(List<SdkPromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }
}
