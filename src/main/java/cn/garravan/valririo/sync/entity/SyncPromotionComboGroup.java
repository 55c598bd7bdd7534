/*
 * Holds one record of a group's name, prices, image path, codes, ordering and several integer
 * switches, each reached through a plain getter and setter. No method checks that the prices are
 * positive or that the switches stay within any set of values. Every field therefore reads back
 * exactly as last set, or null if it never was.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionComboGroup extends Entity {
    private Long promotionRuleUid;
    private Long uid;
    private String comboName;
    /**
     * comboPrice and couponComboPrice are BigDecimal, whose equals also compares scale, so 12.5
     * and 12.50 differ under equals but not under compareTo.
     */
    private BigDecimal comboPrice;
    private Integer showInCategory;
    /**
     * Stored as a raw String; this class neither resolves nor checks the path.
     */
    private String defaultImagePath;
    private String thirdPartySkuCode;
    private Integer couponUsageNum;
    /**
     * A Long uid held by value only; nothing here confirms it matches any existing record.
     */
    private Long comboCategoryUid;
    private Integer comboOrder;
    /**
     * openCouponComboPrice is an Integer kept separate from couponComboPrice; setting one neither
     * changes nor requires the other.
     */
    private Integer openCouponComboPrice;
    private BigDecimal couponComboPrice;
    /**
     * enableSuperEntire, allowPosChangePrice and notAutoMatchCombo are Integer switches that can
     * be null, so code that unboxes them must handle that case first.
     */
    private Integer enableSuperEntire;
    private Integer allowPosChangePrice;
    private Integer notAutoMatchCombo;

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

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

    public Integer getShowInCategory() {
        return showInCategory;
    }

    public void setShowInCategory(Integer showInCategory) {
        this.showInCategory = showInCategory;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public Integer getCouponUsageNum() {
        return couponUsageNum;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }

    public Long getComboCategoryUid() {
        return comboCategoryUid;
    }

    public void setComboCategoryUid(Long comboCategoryUid) {
        this.comboCategoryUid = comboCategoryUid;
    }

    public Integer getComboOrder() {
        return comboOrder;
    }

    public void setComboOrder(Integer comboOrder) {
        this.comboOrder = comboOrder;
    }

    public Integer getOpenCouponComboPrice() {
        return openCouponComboPrice;
    }

    public void setOpenCouponComboPrice(Integer openCouponComboPrice) {
        this.openCouponComboPrice = openCouponComboPrice;
    }

    public BigDecimal getCouponComboPrice() {
        return couponComboPrice;
    }

    public void setCouponComboPrice(BigDecimal couponComboPrice) {
        this.couponComboPrice = couponComboPrice;
    }

    public Integer getEnableSuperEntire() {
        return enableSuperEntire;
    }

    public void setEnableSuperEntire(Integer enableSuperEntire) {
        this.enableSuperEntire = enableSuperEntire;
    }

    public Integer getAllowPosChangePrice() {
        return allowPosChangePrice;
    }

    public void setAllowPosChangePrice(Integer allowPosChangePrice) {
        this.allowPosChangePrice = allowPosChangePrice;
    }

    public Integer getNotAutoMatchCombo() {
        return notAutoMatchCombo;
    }

    public void setNotAutoMatchCombo(Integer notAutoMatchCombo) {
        this.notAutoMatchCombo = notAutoMatchCombo;
    }
}
