/*
 * Holds clothing details for one product: material, STC, perform standard, place of origin and a
 * BigDecimal tag price, plus a user id and product uid. Values are kept as given, with no parsing
 * or validation.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductAttributeForClothing implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private long productUid;
    private String material;
    /**
     * Because the field name is uppercase, the bean accessors are getSTC and setSTC.
     */
    private String STC;
    private String performStandard;
    private String originalPlace;
    /**
     * Null until setTagPrice is called, so any arithmetic on it needs a null check first.
     */
    private BigDecimal tagPrice;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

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

    public String getOriginalPlace() {
        return originalPlace;
    }

    public void setOriginalPlace(String originalPlace) {
        this.originalPlace = originalPlace;
    }

    public BigDecimal getTagPrice() {
        return tagPrice;
    }

    public void setTagPrice(BigDecimal tagPrice) {
        this.tagPrice = tagPrice;
    }
}
