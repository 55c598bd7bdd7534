/*
 * Attaches a tax percentage to a product tag, keyed by owner and tag uid; the class just holds the
 * three values.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductTagExt extends Entity {
    private Integer userId;
    private Long productTagUid;
    /**
     * This is a BigDecimal with no range check, so negative values are accepted as given.
     */
    private BigDecimal taxPercent;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(Long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public BigDecimal getTaxPercent() {
        return taxPercent;
    }

    public void setTaxPercent(BigDecimal taxPercent) {
        this.taxPercent = taxPercent;
    }
}
