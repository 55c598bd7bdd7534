/*
 * Holds one selectable option inside a package, reached through the packageUserId and packageUid
 * pair, with a display optionName, an orderIndex position and the optionProductUid it points to.
 * Accessors hold values as given, and orderIndex is not checked for gaps or duplicates, so two
 * options may share a position.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductPackageOption extends Entity {
    private Integer packageUserId;
    private Long packageUid;
    private String optionName;
    private Integer orderIndex;
    private Long optionProductUid;
    /**
     * As in SyncProductPackage, the created and updated timestamps use different casing,
     * createdDateTime and updatedDatetime, and both are unparsed Strings.
     */
    private String createdDateTime;
    private String updatedDatetime;

    public Integer getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(Integer packageUserId) {
        this.packageUserId = packageUserId;
    }

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Long getOptionProductUid() {
        return optionProductUid;
    }

    public void setOptionProductUid(Long optionProductUid) {
        this.optionProductUid = optionProductUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
