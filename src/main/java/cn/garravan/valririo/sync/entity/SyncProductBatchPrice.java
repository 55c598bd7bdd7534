/*
 * Holds a price for one batch of a product, with a batch number, a BigDecimal price and an expiry
 * date as text, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductBatchPrice extends Entity {
    private Long uid;
    private Integer userId;
    private Long productUid;
    /**
     * The accessors are getBatchNO and setBatchNO, so the JavaBeans property is "batchNO", which
     * differs from "batchNo" in SyncProductBatch; name-based mapping between the two will not
     * match.
     */
    private String batchNO;
    /**
     * batchPrice is an exact BigDecimal; use compareTo rather than equals when checking for equal
     * prices across different scales.
     */
    private BigDecimal batchPrice;
    /**
     * expiryDate is a String here, while SyncProductBatch holds it as a Date.
     */
    private String expiryDate;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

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

    public String getBatchNO() {
        return batchNO;
    }

    public void setBatchNO(String batchNO) {
        this.batchNO = batchNO;
    }

    public BigDecimal getBatchPrice() {
        return batchPrice;
    }

    public void setBatchPrice(BigDecimal batchPrice) {
        this.batchPrice = batchPrice;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
