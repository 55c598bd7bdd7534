/*
 * Holds one item under a limit-stock setting, with a settingUserId and settingUid pair that
 * mirrors the userId and uid fields of SyncProductLimitStockSetting. Each item carries both a
 * categoryUid and a productUid, together with an entityType and an includeType, as a
 * getter-and-setter bean without logic.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductLimitStockSettingItem extends Entity {
    private Integer settingUserId;
    private Long settingUid;
    /**
     * Nothing here ties entityType to which of categoryUid or productUid is filled, so both may be
     * set or both may be null.
     */
    private Integer entityType;
    private Long categoryUid;
    private Long productUid;
    private Integer includeType;

    public Integer getSettingUserId() {
        return settingUserId;
    }

    public void setSettingUserId(Integer settingUserId) {
        this.settingUserId = settingUserId;
    }

    public Long getSettingUid() {
        return settingUid;
    }

    public void setSettingUid(Long settingUid) {
        this.settingUid = settingUid;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getIncludeType() {
        return includeType;
    }

    public void setIncludeType(Integer includeType) {
        this.includeType = includeType;
    }
}
