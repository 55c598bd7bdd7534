/*
 * Holds one type record with a numeric id, owner user id, uid, enable code, name and sort value as
 * mutable properties.
 */
package cn.garravan.valririo.sync.entity;

public class SyncServiceProjectType extends Entity {
    private Integer id;
    private Integer userId;
    private Long uid;
    private Integer enable;
    private String typeName;
    /**
     * Named order, a reserved word in SQL, so a mapping that takes column names from field names
     * would need to quote it; as an Integer, an unset value is null, not 0.
     */
    private Integer order;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
