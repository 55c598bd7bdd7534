/*
 * Holds one attribute package record, with names, a type, a sort value, a discount setting, a
 * remark and a min/max taste count, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttributePackage extends Entity {
    private Integer userId;
    private Long uid;
    private String packageName;
    private Integer packageType;
    /**
     * sortValue is a String, so natural String ordering is lexical: "10" sorts before "9", unlike
     * the numeric Integer sortValue in SyncProductAttribute.
     */
    private String sortValue;
    /**
     * enjoyDiscount and packageType are boxed Integers, so they are null until set and throw
     * NullPointerException if unboxed while null.
     */
    private Integer enjoyDiscount;
    /**
     * packageDisplayName is separate from packageName; getPackageDisplayName returns null when
     * only the name was set, with no fallback.
     */
    private String packageDisplayName;
    private String remark;
    /**
     * maxTastes and minTastes are set independently and never compared, so a minimum of 4 with a
     * maximum of 2 is stored as given.
     */
    private Integer maxTastes;
    private Integer minTastes;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public Integer getEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(Integer enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public String getPackageDisplayName() {
        return packageDisplayName;
    }

    public void setPackageDisplayName(String packageDisplayName) {
        this.packageDisplayName = packageDisplayName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getMaxTastes() {
        return maxTastes;
    }

    public void setMaxTastes(Integer maxTastes) {
        this.maxTastes = maxTastes;
    }

    public Integer getMinTastes() {
        return minTastes;
    }

    public void setMinTastes(Integer minTastes) {
        this.minTastes = minTastes;
    }
}
