/*
 * Pairs a product uid with a supplier uid for one user, holding a source type, last and current
 * buy prices, a default value and two time strings. The fields are independent: setting buyPrice
 * does not move the old value into lastBuyPrice, and nothing ensures a single default supplier per
 * product.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductSupplierRange extends Entity {
    private Integer userId;
    private Long productUid;
    private Long supplierUid;
    private Integer sourceType;
    /**
     * Prices are BigDecimal, so they stay exact. BigDecimal.equals treats 2.0 and 2.00 as
     * different, while compareTo treats them as equal.
     */
    private BigDecimal lastBuyPrice;
    private BigDecimal buyPrice;
    /**
     * isDefault is an Integer, so null or any int can be stored.
     */
    private Integer isDefault;
    /**
     * dateTime and sysUpdateTime are unparsed strings.
     */
    private String dateTime;
    private String sysUpdateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
