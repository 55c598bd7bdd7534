/*
 * Holds six values through plain getters and setters, with no checks, and each field is null until
 * set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantKdsProcess extends Entity {
    private Integer sortOrder;
    private Long uid;
    /**
     * defaultTimeoutMin is a bare Integer with no range check, so zero or negative values are
     * stored as given.
     */
    private Integer defaultTimeoutMin;
    /**
     * isDeleted is an Integer, not a boolean. Setting it only records the number and removes
     * nothing, and nothing here filters instances on it.
     */
    private Integer isDeleted;
    private String name;
    private Integer userId;

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getDefaultTimeoutMin() {
        return defaultTimeoutMin;
    }

    public void setDefaultTimeoutMin(Integer defaultTimeoutMin) {
        this.defaultTimeoutMin = defaultTimeoutMin;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
