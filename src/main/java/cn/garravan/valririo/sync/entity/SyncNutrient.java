/*
 * Describes one nutrient definition with its key, owner, name, unit name and a standard quantity,
 * all stored as mutable fields that are null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncNutrient extends Entity {
    private Long uid;
    private Integer userId;
    private String name;
    private String unitName;
    /**
     * standardQuantity is a BigDecimal, so 1.0 and 1.00 differ under equals because their scale
     * differs; compare amounts with compareTo.
     */
    private BigDecimal standardQuantity;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    public void setStandardQuantity(BigDecimal standardQuantity) {
        this.standardQuantity = standardQuantity;
    }
}
