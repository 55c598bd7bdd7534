/*
 * One allocation line: main and auxiliary quantities, each with a product unit uid, the order and
 * order-item source keys it traces back to, an allocation number and a creation time. All fields
 * are mutable through accessors and nothing validates or links them, so the two quantities are not
 * kept consistent with each other or with their units here.
 */
package cn.valririo.www.mo.sorting;

import java.util.Date;

import java.io.Serializable;
import java.math.BigDecimal;

public class AllocationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps quantities exact; compare with compareTo, because equals treats 2.0 and
     * 2.00 as different.
     */
    private BigDecimal allocationQuantity;
    private BigDecimal allocationAuxiliaryQuantity;
    /**
     * Primitive long, so an unset uid reads as 0.
     */
    private long uid;
    private String orderSourceType;
    private String orderSourceKey;
    private String orderItemSourceKey;
    /**
     * Primitive long reading 0 when unset, while the main unit uid below is a boxed Long that can
     * be null; code testing whether a unit is set must check the two differently.
     */
    private long allocationAuxiliaryProductUnitUid;
    /**
     * Unboxing a null here, as in long u = getAllocationProductUnitUid(), throws
     * NullPointerException.
     */
    private Long allocationProductUnitUid;
    private String allocationNumber;
    /**
     * java.util.Date is mutable and the accessors hand out the same instance, so changing a
     * returned Date changes this item.
     */
    private Date createdDateTime;

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    public BigDecimal getAllocationAuxiliaryQuantity() {
        return allocationAuxiliaryQuantity;
    }

    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) {
        this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public long getAllocationAuxiliaryProductUnitUid() {
        return allocationAuxiliaryProductUnitUid;
    }

    public void setAllocationAuxiliaryProductUnitUid(long allocationAuxiliaryProductUnitUid) {
        this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid;
    }

    public Long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }

    public void setAllocationProductUnitUid(Long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }

    public String getAllocationNumber() {
        return allocationNumber;
    }

    public void setAllocationNumber(String allocationNumber) {
        this.allocationNumber = allocationNumber;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
