/*
 * Holds nine values in private fields, each read and written only through its own getter and
 * setter. There are no checks, defaults or derived values, so whatever a caller stores is returned
 * unchanged, and every field is null until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncQueueNumberTypeSetting extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * minPeopleNumber and maxPeopleNumber are stored independently, so a minimum above the
     * maximum, a zero or a negative value is accepted as given. Unboxing either one to int while
     * it is null throws NullPointerException.
     */
    private Integer minPeopleNumber;
    private Integer maxPeopleNumber;
    private Integer maxTableCount;
    /**
     * tablePrefix is a plain String with no length or character check.
     */
    private String tablePrefix;
    private String projectName;
    private Integer projectTime;
    private Integer type;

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

    public Integer getMinPeopleNumber() {
        return minPeopleNumber;
    }

    public void setMinPeopleNumber(Integer minPeopleNumber) {
        this.minPeopleNumber = minPeopleNumber;
    }

    public Integer getMaxPeopleNumber() {
        return maxPeopleNumber;
    }

    public void setMaxPeopleNumber(Integer maxPeopleNumber) {
        this.maxPeopleNumber = maxPeopleNumber;
    }

    public Integer getMaxTableCount() {
        return maxTableCount;
    }

    public void setMaxTableCount(Integer maxTableCount) {
        this.maxTableCount = maxTableCount;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public void setTablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(Integer projectTime) {
        this.projectTime = projectTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
