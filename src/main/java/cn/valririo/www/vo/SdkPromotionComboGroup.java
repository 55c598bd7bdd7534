/*
 * Describes a promotion combo group: its name, price and maximum price, image path, promotion
 * rule, third-party SKU code and category, plus display, coupon and price-change settings. Every
 * field can be written, but only the name, prices, uid, image path, rule, category uid and SKU
 * code can be read back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionComboGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String comboName;
    /**
     * comboPrice and comboPriceMax are independent BigDecimal values; no check here keeps the
     * maximum at or above the price.
     */
    private BigDecimal comboPrice;
    private long uid;
    private String defaultImagePath;
    private BigDecimal comboPriceMax;
    private SdkPromotionRule sdkPromotionRule;
    /**
     * showInCategory is a primitive int, so it reads 0 when never set, while the Integer settings
     * below stay null until set.
     */
    private int showInCategory;
    private String thirdPartySkuCode;
    private Integer couponUsageNum;
    /**
     * comboCategoryUid is a Long, so getComboCategoryUid returns null when no category was set,
     * and unboxing that into a long would throw NullPointerException.
     */
    private Long comboCategoryUid;
    private Integer comboOrder;
    private Integer openCouponComboPrice;
    /**
     * couponComboPrice is kept apart from comboPrice and openCouponComboPrice is its own Integer
     * flag; nothing in this class chooses between the two prices.
     */
    private BigDecimal couponComboPrice;
    private Integer allowPosChangePrice;
    private Integer notAutoMatchCombo;

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public void setComboPriceMax(BigDecimal comboPriceMax) {
        this.comboPriceMax = comboPriceMax;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setShowInCategory(int showInCategory) {
        this.showInCategory = showInCategory;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }

    public void setComboCategoryUid(Long comboCategoryUid) {
        this.comboCategoryUid = comboCategoryUid;
    }

    public Long getComboCategoryUid() {
        return comboCategoryUid;
    }

    public void setComboOrder(Integer comboOrder) {
        this.comboOrder = comboOrder;
    }

    public void setOpenCouponComboPrice(Integer openCouponComboPrice) {
        this.openCouponComboPrice = openCouponComboPrice;
    }

    public void setCouponComboPrice(BigDecimal couponComboPrice) {
        this.couponComboPrice = couponComboPrice;
    }

    public void setAllowPosChangePrice(Integer allowPosChangePrice) {
        this.allowPosChangePrice = allowPosChangePrice;
    }

    public void setNotAutoMatchCombo(Integer notAutoMatchCombo) {
        this.notAutoMatchCombo = notAutoMatchCombo;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }
}
