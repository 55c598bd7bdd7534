/*
 * Stores one attribute entry, a group, name and value triple of strings, tied to an order item
 * through productOrderItemId and to a product attribute through productAttributeUid, with plain
 * accessors and no checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSelfServiceOrderItemAttribute extends Entity {
    private Integer id;
    /**
     * Integer to match SyncSelfServiceOrderItem.id; the link is by value only and is not enforced
     * here.
     */
    private Integer productOrderItemId;
    private Long productAttributeUid;
    private String attributeGroup;
    private String attributeName;
    /**
     * The value is a String whatever its content, so any number in it is not parsed.
     */
    private String attributeValue;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(Integer productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public Long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(Long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
