/*
 * Holds one custom pay method record as a mutable bean extending Entity, with thirteen fields.
 * Each field has a getter and setter that pass the value through unchanged. The record keeps an
 * Integer code next to a Long uid, and SyncCustomPayMethodAssignCashier carries the same pair of
 * types.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomPayMethod extends Entity {
    private Long uid;
    private Integer code;
    private String name;
    /**
     * enable, useForRecharge, enablePayDevice and showInClient are Integers with no range check,
     * so any value or null is accepted.
     */
    private Integer enable;
    /**
     * datetime is a raw String with no parsing.
     */
    private String datetime;
    private Integer useForRecharge;
    /**
     * surcharge is a BigDecimal, so 2.50 and 2.5 differ under equals but compare equal with
     * compareTo; use compareTo when matching amounts.
     */
    private BigDecimal surcharge;
    private Integer orderNum;
    private Integer enablePayDevice;
    private Integer showInClient;
    private Integer surchargeDiscountType;
    /**
     * surchargePromotionRuleUserId is a Long, although most userId fields in this package are
     * Integer. A Long and an Integer holding the same number are not equal under equals.
     */
    private Long surchargePromotionRuleUserId;
    private Long surchargePromotionRuleUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getUseForRecharge() {
        return useForRecharge;
    }

    public void setUseForRecharge(Integer useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getEnablePayDevice() {
        return enablePayDevice;
    }

    public void setEnablePayDevice(Integer enablePayDevice) {
        this.enablePayDevice = enablePayDevice;
    }

    public Integer getShowInClient() {
        return showInClient;
    }

    public void setShowInClient(Integer showInClient) {
        this.showInClient = showInClient;
    }

    public Integer getSurchargeDiscountType() {
        return surchargeDiscountType;
    }

    public void setSurchargeDiscountType(Integer surchargeDiscountType) {
        this.surchargeDiscountType = surchargeDiscountType;
    }

    public Long getSurchargePromotionRuleUserId() {
        return surchargePromotionRuleUserId;
    }

    public void setSurchargePromotionRuleUserId(Long surchargePromotionRuleUserId) {
        this.surchargePromotionRuleUserId = surchargePromotionRuleUserId;
    }

    public Long getSurchargePromotionRuleUid() {
        return surchargePromotionRuleUid;
    }

    public void setSurchargePromotionRuleUid(Long surchargePromotionRuleUid) {
        this.surchargePromotionRuleUid = surchargePromotionRuleUid;
    }
}
