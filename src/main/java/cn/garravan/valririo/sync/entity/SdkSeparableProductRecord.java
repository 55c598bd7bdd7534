/*
 * Mutable holder, extending Entity, for one product record: an Integer isBase value, a product
 * uid, a BigDecimal quantity and the record's own uid, each read and written through plain
 * pass-through accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SdkSeparableProductRecord extends Entity {
    private Integer isBase;
    private Long productUid;
    /**
     * BigDecimal keeps scale, so 2.0 and 2.00 are unequal under equals but equal under compareTo.
     */
    private BigDecimal quantity;
    private Long uid;

    public Integer getIsBase() {
        return isBase;
    }

    public void setIsBase(Integer isBase) {
        this.isBase = isBase;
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

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
