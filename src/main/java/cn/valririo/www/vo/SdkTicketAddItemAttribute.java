/*
 * Holds one attribute chosen for an item added to a ticket: the attribute's uid, its name, value
 * and group, and how much of it was picked, as a plain serializable bean with no logic of its own.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkTicketAddItemAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productAttributeUid;
    /**
     * Quantity is a BigDecimal and null until set, while selectedQty below is an int that starts
     * at 0; the two setters are independent, so nothing here keeps them in step.
     */
    private BigDecimal quantity;
    private int selectedQty;
    private String attributeName;
    private String attributeValue;
    private String attributeGroup;
    /**
     * Separate from productAttributeUid; each long starts at 0 until its setter runs.
     */
    private long uid;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public long getUid() {
        return uid;
    }
}
