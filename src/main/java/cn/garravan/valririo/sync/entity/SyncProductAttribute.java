/*
 * Holds one attribute option, meaning a group, a name, a value and a code, tied by packageUid to a
 * package, with Integer settings for default choice, ordering, sale limit and fixed price, as
 * mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttribute extends Entity {
    private Long uid;
    /**
     * Group, name and value are independent free-text fields; nothing here requires them to be
     * non-null or unique within a package.
     */
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    /**
     * packageUid is a Long with no existence check here.
     */
    private Long packageUid;
    /**
     * isDefault is a boxed Integer, so nothing stops several attributes in one package from
     * carrying the same value.
     */
    private Integer isDefault;
    /**
     * sortValue is an Integer here, so it orders numerically, while SyncProductAttributePackage
     * keeps its sortValue as a String.
     */
    private Integer sortValue;
    private Integer limitForSell;
    /**
     * fixedPrice is an Integer, so it cannot hold a fractional amount such as 12.5, unlike the
     * BigDecimal prices elsewhere.
     */
    private Integer fixedPrice;
    private String attributeCode;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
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

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public Integer getLimitForSell() {
        return limitForSell;
    }

    public void setLimitForSell(Integer limitForSell) {
        this.limitForSell = limitForSell;
    }

    public Integer getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(Integer fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }
}
