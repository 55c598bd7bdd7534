/*
 * Mutable rule, extending Entity, linking an Integer user id and a product uid to a BigDecimal
 * packing quantity; no accessor checks that the quantity is positive or non-null.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncAllocationProductPackageRule extends Entity {
    private Integer userId;
    private Long productUid;
    /**
     * BigDecimal keeps scale: 6 and 6.00 differ under equals but agree under compareTo.
     */
    private BigDecimal packingQuantity;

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

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }
}
