/*
 * Holds clothing-specific details for one product, namely material, STC, performStandard, a
 * BigDecimal tagPrice and originalPlace, keyed by userId and productUid, as mutable fields on top
 * of Entity.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductAttributeForClothing extends Entity {
    private Integer userId;
    /**
     * There is no uid of its own; userId together with productUid identifies the product these
     * details belong to.
     */
    private Long productUid;
    private String material;
    private String STC;
    private String performStandard;
    /**
     * tagPrice is an exact BigDecimal; compare values with compareTo, since equals treats 100.0
     * and 100.00 as different.
     */
    private BigDecimal tagPrice;
    private String originalPlace;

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

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * JavaBeans introspection leaves a name whose first two letters are capitals unchanged, so the
     * property derived from getSTC is "STC", not "sTC".
     */
    public String getSTC() {
        return STC;
    }

    public void setSTC(String STC) {
        this.STC = STC;
    }

    public String getPerformStandard() {
        return performStandard;
    }

    public void setPerformStandard(String performStandard) {
        this.performStandard = performStandard;
    }

    public BigDecimal getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(BigDecimal tagPrice) {
        this.tagPrice = tagPrice;
    }

    public String getOriginalPlace() {
        return originalPlace;
    }

    public void setOriginalPlace(String originalPlace) {
        this.originalPlace = originalPlace;
    }
}
