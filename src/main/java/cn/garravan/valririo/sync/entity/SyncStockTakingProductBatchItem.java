/*
 * Mutable bean linking a counted product batch to a stock-taking record and item by their ids. It
 * holds old, new and counted quantities as BigDecimal, plus an operateType code. Fields start null
 * and setters store values unchecked, so any relation between oldStock, newStock and takingStock
 * must be kept by callers.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncStockTakingProductBatchItem extends Entity {
    private Integer userId;
    /**
     * Unlike the plan-based classes, this row refers to its parent by stockTakingId and
     * stockTakingItemId rather than by a plan uid.
     */
    private Long stockTakingId;
    private Long stockTakingItemId;
    private Long productUid;
    private String productBatchNo;
    private BigDecimal oldStock;
    private BigDecimal newStock;
    /**
     * Paired with takingStockUnitUid, and no conversion to other units happens here.
     */
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    /**
     * operateType is an unrestricted Integer, and any value, including null, is accepted.
     */
    private Integer operateType;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getStockTakingId() {
        return stockTakingId;
    }

    public void setStockTakingId(Long stockTakingId) {
        this.stockTakingId = stockTakingId;
    }

    public Long getStockTakingItemId() {
        return stockTakingItemId;
    }

    public void setStockTakingItemId(Long stockTakingItemId) {
        this.stockTakingItemId = stockTakingItemId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public void setProductBatchNo(String productBatchNo) {
        this.productBatchNo = productBatchNo;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public BigDecimal getNewStock() {
        return newStock;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }
}
