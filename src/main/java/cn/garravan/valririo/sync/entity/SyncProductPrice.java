/*
 * Records a product's last buying price for a user together with its supplier, keeping both a
 * supplierUid and a supplierName.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductPrice extends Entity {
    private Integer userId;
    private Long productUid;
    private BigDecimal lastBuyPrice;
    private Long supplierUid;
    /**
     * supplierName is stored beside supplierUid and is not refreshed from it, so the two can
     * disagree when only one is set.
     */
    private String supplierName;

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

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
