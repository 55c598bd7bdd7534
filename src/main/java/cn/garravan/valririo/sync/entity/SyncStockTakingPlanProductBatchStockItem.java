/*
 * Mutable bean for a batch stock-count row that records adjustment values beside the counted
 * quantity and unit: adjustType plus oldStock, newStock and preNewStock. Every field is boxed or
 * an object reference, so each starts null and callers must treat null as unset. Setters store
 * what they receive, with no checks and no arithmetic between the stock figures. submitTime is a
 * java.util.Date here, so mapping from the string-typed counterpart needs an explicit parse.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

public class SyncStockTakingPlanProductBatchStockItem extends Entity {
    private Integer userId;
    private Long stockTakingPlanUid;
    private Long participantUid;
    private Long productUid;
    private String productBatchNo;
    private BigDecimal baseUnitStock;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private Date submitTime;
    /**
     * adjustType is a bare Integer code, and no constants or checks here limit its values.
     */
    private Integer adjustType;
    /**
     * The three stock figures are independent fields, and no code here keeps newStock consistent
     * with oldStock or preNewStock.
     */
    private BigDecimal oldStock;
    private BigDecimal newStock;
    private BigDecimal preNewStock;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(Long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(Long participantUid) {
        this.participantUid = participantUid;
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

    public BigDecimal getBaseUnitStock() {
        return baseUnitStock;
    }

    public void setBaseUnitStock(BigDecimal baseUnitStock) {
        this.baseUnitStock = baseUnitStock;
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

    public Date getSubmitTime() {
        return submitTime;
    }

    /**
     * Stores the reference as given. Date is mutable, so the caller and this bean share one object
     * and later changes show through.
     */
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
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

    public BigDecimal getPreNewStock() {
        return preNewStock;
    }

    public void setPreNewStock(BigDecimal preNewStock) {
        this.preNewStock = preNewStock;
    }
}
