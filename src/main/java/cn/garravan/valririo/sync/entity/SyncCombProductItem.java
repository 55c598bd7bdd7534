/*
 * Holds one combination item record as a mutable bean extending Entity, carrying both
 * combProductUid and combItemProductUid. Its seven fields all use plain getters and setters that
 * neither check nor copy.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCombProductItem extends Entity {
    private Integer userId;
    private Long uid;
    private Long combProductUid;
    private Long combItemProductUid;
    /**
     * combItemCostStock is a BigDecimal, so compare amounts with compareTo. new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ, while
     * compareTo returns 0.
     */
    private BigDecimal combItemCostStock;
    /**
     * The created and updated timestamps are raw Strings, unlike the Date fields in
     * SyncClientPrinter.
     */
    private String createdDatetime;
    private String updatedDatetime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCombProductUid() {
        return combProductUid;
    }

    public void setCombProductUid(Long combProductUid) {
        this.combProductUid = combProductUid;
    }

    public Long getCombItemProductUid() {
        return combItemProductUid;
    }

    public void setCombItemProductUid(Long combItemProductUid) {
        this.combItemProductUid = combItemProductUid;
    }

    public BigDecimal getCombItemCostStock() {
        return combItemCostStock;
    }

    public void setCombItemCostStock(BigDecimal combItemCostStock) {
        this.combItemCostStock = combItemCostStock;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
