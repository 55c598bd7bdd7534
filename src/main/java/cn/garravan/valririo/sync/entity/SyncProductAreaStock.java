/*
 * Holds one stock quantity for a product within an area, keyed by userId, productUid and areaUid
 * rather than by a uid of its own, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductAreaStock extends Entity {
    private Integer userId;
    /**
     * The record has no uid field; the productUid and areaUid pair is what ties it to a product
     * and an area.
     */
    private Long productUid;
    private Long areaUid;
    /**
     * Stock is a BigDecimal with no sign or range check, so fractional and negative quantities are
     * both accepted.
     */
    private BigDecimal stock;
    /**
     * These timestamps are Strings here, while SyncProductAreaRule holds its timestamps as Date.
     */
    private String createDatetime;
    private String sysUpdateDatetime;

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

    public Long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(Long areaUid) {
        this.areaUid = areaUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
