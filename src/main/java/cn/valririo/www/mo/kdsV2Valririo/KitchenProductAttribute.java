/*
 * Plain serializable bean. Each getter returns its field as stored and each setter replaces it,
 * with no validation, sorting or defaults beyond the Java ones.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An attribute (taste, size, add-on) of a kitchen product line, kept with the line as JSON.
 * quantity above one is shown as a multiplier next to the name.
 */
public class KitchenProductAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    /**
     * A long that reads 0 on a new instance until setPackageUid is called.
     */
    private long packageUid;
    /**
     * An int flag rather than a boolean, so values other than 0 and 1 are stored unchanged. It
     * reads 0 when never set.
     */
    private int isDefault;
    /**
     * Only stored here. Nothing in this class orders attributes by it, so any ordering must be
     * done by the caller.
     */
    private int sortValue;
    /**
     * May be null when never set. Compare values with compareTo: BigDecimal equals treats 1 and
     * 1.00 as different, so a check like quantity.equals(BigDecimal.ONE) misses 1.00.
     */
    private BigDecimal quantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
