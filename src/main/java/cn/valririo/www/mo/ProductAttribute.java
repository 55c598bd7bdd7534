/*
 * Describes one product attribute: its group, name and value, the package it belongs to and its
 * own uid. Every field has a getter and a setter, so instances are filled field by field.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ProductAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attributeValue;
    private String attributeGroup;
    private String attributeName;
    /**
     * A primitive long, so an attribute without a package reads 0 rather than null, unlike the
     * boxed packageUid in ProductAttributeDto.
     */
    private long packageUid;
    private long productAttributeUid;

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }
}
