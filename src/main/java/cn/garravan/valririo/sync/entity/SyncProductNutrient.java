/*
 * Links a product to a nutrient with a quantity, using productUid and nutrientUid plus its own uid
 * and userId, as a getter-and-setter bean.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductNutrient extends Entity {
    private Long uid;
    private Integer userId;
    private Long productUid;
    private Long nutrientUid;
    /**
     * Quantity is a BigDecimal, so an amount such as 12.5 stays exact, but no unit or scale is
     * recorded or enforced.
     */
    private BigDecimal quantity;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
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

    public Long getNutrientUid() {
        return nutrientUid;
    }

    public void setNutrientUid(Long nutrientUid) {
        this.nutrientUid = nutrientUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
