/*
 * Header of a selection rule: numeric id and uid, owning user, a use type and an include-all
 * value. It only carries these fields; how a rule selects anything is not computed in this class.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductSelectionRule extends Entity {
    private Long id;
    private Long uid;
    private Integer userId;
    private Integer useType;
    /**
     * isIncludeAll is an Integer, not a boolean, so null and values other than 0 or 1 are stored
     * as given.
     */
    private Integer isIncludeAll;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }
}
