package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ItemAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productAttributeUid;
    private int selectedQty;
    private String attributeName;
    private String attributeGroup;
    private String attributeValue;
    private String attributeCode;
    private BigDecimal attributeOriginalValue;
    private long uid;
    private Long productOrderItemId;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public int getSelectedQty() {
        return selectedQty;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public BigDecimal getAttributeOriginalValue() {
        return attributeOriginalValue;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public void setProductOrderItemId(Long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public long getUid() {
        return uid;
    }

    public void setSelectedQty(int selectedQty) {
        this.selectedQty = selectedQty;
    }
}
