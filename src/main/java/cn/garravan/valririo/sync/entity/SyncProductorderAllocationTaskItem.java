/*
 * One line of an allocation task, pointing at its task by uid and at a product order item by id.
 * It records allocated, refunded and error quantities, the unit of the error quantity, an error
 * amount, a stock position string and a weigh-refund value. Each number is stored independently,
 * and the class never derives one from another; for example, it does not compute errorAmount from
 * errorQuantity.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductorderAllocationTaskItem extends Entity {
    private Long id;
    private Integer userId;
    /**
     * This is a Long, the same type as SyncProductorderAllocationTask.uid, so items can be grouped
     * under their task by equal values; no link is enforced.
     */
    private Long productorderallocationtaskUid;
    private Long productOrderItemId;
    private String remarks;
    /**
     * Quantities are BigDecimal and may be null or negative; nothing here checks that
     * refundQuantity stays within allocationQuantity.
     */
    private BigDecimal allocationQuantity;
    private BigDecimal refundQuantity;
    private BigDecimal errorQuantity;
    /**
     * errorQuantityUnitUid gives the unit that errorQuantity is counted in, so the two must be
     * read together; setting one does not change the other.
     */
    private Long errorQuantityUnitUid;
    private BigDecimal errorAmount;
    /**
     * stockPosition is free text, with no format check.
     */
    private String stockPosition;
    /**
     * isWeighRefund is an Integer, so null or any int is accepted.
     */
    private Integer isWeighRefund;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductorderallocationtaskUid() {
        return productorderallocationtaskUid;
    }

    public void setProductorderallocationtaskUid(Long productorderallocationtaskUid) {
        this.productorderallocationtaskUid = productorderallocationtaskUid;
    }

    public Long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(Long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public BigDecimal getErrorQuantity() {
        return errorQuantity;
    }

    public void setErrorQuantity(BigDecimal errorQuantity) {
        this.errorQuantity = errorQuantity;
    }

    public Long getErrorQuantityUnitUid() {
        return errorQuantityUnitUid;
    }

    public void setErrorQuantityUnitUid(Long errorQuantityUnitUid) {
        this.errorQuantityUnitUid = errorQuantityUnitUid;
    }

    public BigDecimal getErrorAmount() {
        return errorAmount;
    }

    public void setErrorAmount(BigDecimal errorAmount) {
        this.errorAmount = errorAmount;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public Integer getIsWeighRefund() {
        return isWeighRefund;
    }

    public void setIsWeighRefund(Integer isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }
}
