/*
 * Describes a combo as a promotion rule configuration with its name, price, coupon price settings
 * and the option packages it is built from. getPromotionCombos flattens the packages into one list
 * of products, in package order. Prices start at zero and the package list starts empty, so an
 * unset combo reads zeros and no products.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A combo: the option packages bought together for comboPrice.
 */
public class PromotionComboGroup extends PromotionRuleConfiguration {
    private BigDecimal comboPrice = BigDecimal.ZERO;
    private String comboName;
    private String thirdPartySkuCode;
    private Integer couponUsageNum;
    private boolean openCouponComboPrice;
    /**
     * Zero rather than null, like comboPrice, whether or not openCouponComboPrice is set.
     */
    private BigDecimal couponComboPrice = BigDecimal.ZERO;
    /**
     * Starts true, unlike the other two flags, which start false.
     */
    private boolean allowPosChangePrice = true;
    private boolean notAutoMatchCombo;
    /**
     * setPromotionOptionPackages replaces this list by reference, and getPromotionCombos then
     * needs it to be non-null.
     */
    private List<PromotionOptionPackage> promotionOptionPackages = new ArrayList<PromotionOptionPackage>();

    /** All products of all option packages. */
    public List<PromotionCombo> getPromotionCombos() {
        // A new list on every call, so adding to it leaves the packages alone, though the
        // PromotionCombo objects in it are the packages' own.
        List<PromotionCombo> combos = new ArrayList<PromotionCombo>();
        for (PromotionOptionPackage optionPackage : promotionOptionPackages) {
            // Appended package by package with duplicates kept: packages holding 2 and 3 products
            // give a list of 5, with the first package's two first.
            combos.addAll(optionPackage.getPromotionCombos());
        }
        return combos;
    }

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public BigDecimal getCouponComboPrice() {
        return couponComboPrice;
    }

    public Integer getCouponUsageNum() {
        return couponUsageNum;
    }

    public List<PromotionOptionPackage> getPromotionOptionPackages() {
        return promotionOptionPackages;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public boolean isAllowPosChangePrice() {
        return allowPosChangePrice;
    }

    public boolean isNotAutoMatchCombo() {
        return notAutoMatchCombo;
    }

    public boolean isOpenCouponComboPrice() {
        return openCouponComboPrice;
    }

    public void setAllowPosChangePrice(boolean allowPosChangePrice) {
        this.allowPosChangePrice = allowPosChangePrice;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public void setCouponComboPrice(BigDecimal couponComboPrice) {
        this.couponComboPrice = couponComboPrice;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }

    public void setNotAutoMatchCombo(boolean notAutoMatchCombo) {
        this.notAutoMatchCombo = notAutoMatchCombo;
    }

    public void setOpenCouponComboPrice(boolean openCouponComboPrice) {
        this.openCouponComboPrice = openCouponComboPrice;
    }

    public void setPromotionOptionPackages(List<PromotionOptionPackage> promotionOptionPackages) {
        this.promotionOptionPackages = promotionOptionPackages;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }
}
