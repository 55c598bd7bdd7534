/*
 * Holds one row tying a product attribute uid to a product uid, a unit uid and a quantity for one
 * userId. Each field is stored as given, with no lookup.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncFlavorProduct extends Entity {
    private Integer userId;
    private Long productattributeUid;
    private Long productUid;
    private Long productUnitUid;
    /**
     * BigDecimal keeps exact decimals such as 0.5, but scale counts for equals, so 0.5 and 0.50
     * are unequal there and equal by compareTo.
     */
    private BigDecimal productQuantity;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductattributeUid() {
        return productattributeUid;
    }

    public void setProductattributeUid(Long productattributeUid) {
        this.productattributeUid = productattributeUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }
}
