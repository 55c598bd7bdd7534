/*
 * Mutable category record with its own uid, a parent uid pointing at another category, a name, an
 * enable flag and an ordering number. Its timestamps are kept as plain strings.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCategory extends Entity {
    private Long uid;
    /**
     * Only the parent's uid is stored, not a reference, and it may be null. Resolving the parent
     * or detecting cycles is up to the caller.
     */
    private Long parentUid;
    private String name;
    private Integer enable;
    private Integer categoryOrder;
    /**
     * Created and updated times are unparsed strings; this class neither fills them in nor
     * compares them.
     */
    private String createdDatetime;
    private String updatedDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getParentUid() {
        return parentUid;
    }

    public void setParentUid(Long parentUid) {
        this.parentUid = parentUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(Integer categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
