/*
 * Records one attribute chosen on a line: attribute uid, group, name and value, a package uid and
 * a sort value, tied to their owner by vallaDorUid and vallaDorItemUid. A second constructor
 * instead stores an SdkProductAttribute with a hang receipt uid and a hang item uid, and those
 * three fields have no getters here. VallaDorItemRecord.setAttrs takes a list of these records.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class VallaDorItemAttributeRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private long vallaDorUid;
    private long vallaDorItemUid;
    private long attributeUid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private long packageUid;
    /**
     * Held as text, so ordering by it as strings would put "10" before "9".
     */
    private String sortValue;
    private SdkProductAttribute tag;
    private long hangReceiptUid;
    private long hangItemUid;

    /**
     * Leaves every field at 0 or null for the setters to fill.
     */
    public VallaDorItemAttributeRecord() {
    }

    /**
     * Sets only tag, hangReceiptUid and hangItemUid. Every getter-backed field stays at 0 or null,
     * and nothing here copies the tag's data into attributeUid, attributeName or the others.
     */
    public VallaDorItemAttributeRecord(SdkProductAttribute tag, long hangReceiptUid, long hangItemUid) {
        this.tag = tag;
        this.hangReceiptUid = hangReceiptUid;
        this.hangItemUid = hangItemUid;
    }

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public long getVallaDorItemUid() {
        return vallaDorItemUid;
    }

    public void setVallaDorItemUid(long vallaDorItemUid) {
        this.vallaDorItemUid = vallaDorItemUid;
    }

    public long getAttributeUid() {
        return attributeUid;
    }

    public void setAttributeUid(long attributeUid) {
        this.attributeUid = attributeUid;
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

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }
}
