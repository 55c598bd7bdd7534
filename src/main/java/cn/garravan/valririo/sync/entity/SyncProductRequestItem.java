/*
 * One line of a request: which product, how much, from which supplier, and in which unit at what
 * price. Each field is stored and returned as given, and the class does no arithmetic such as
 * quantity times price.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductRequestItem extends Entity {
    /**
     * This is a Long, the same type as SyncProductRequest.id, so an item can be matched to its
     * request by equal values; no link is enforced here.
     */
    private Long productRequestId;
    private Integer userId;
    private Long productUid;
    /**
     * BigDecimal keeps exact decimal values and their scale. It is immutable, so the getter
     * returning the same reference cannot let a caller change the stored amount.
     */
    private BigDecimal quantity;
    private Long supplierUid;
    private Long productUnitUid;
    private BigDecimal productUnitPrice;

    public Long getProductRequestId() {
        return productRequestId;
    }

    public void setProductRequestId(Long productRequestId) {
        this.productRequestId = productRequestId;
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

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }
}
