/*
 * Carries one customer category's settings as mutable fields. Amounts use BigDecimal so decimal
 * values keep their exact digits, and every field stays null until its setter runs.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomercategory extends Entity {
    private Integer userId;
    private String name;
    /**
     * Stored with the scale it was given. new BigDecimal("0.9") and new BigDecimal("0.90") are not
     * equal by equals, so compare them with compareTo.
     */
    private BigDecimal discount;
    private Long uid;
    private Integer enable;
    private Integer isPoint;
    private String defaultImagePath;
    private Integer payUpgrade;
    /**
     * Nothing ties this amount to payUpgrade, so either may be set or left null on its own.
     */
    private BigDecimal purchaseAmount;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Returns the boxed value, and unboxing a null result to int throws NullPointerException.
     */
    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public Integer getPayUpgrade() {
        return payUpgrade;
    }

    public void setPayUpgrade(Integer payUpgrade) {
        this.payUpgrade = payUpgrade;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }
}
