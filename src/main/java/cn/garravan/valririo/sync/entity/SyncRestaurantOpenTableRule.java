/*
 * Holds seven values through plain getters and setters, with no checks, and each field is null
 * until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantOpenTableRule extends Entity {
    private Integer userId;
    private Long uid;
    private Integer openTableType;
    private Integer ruleType;
    /**
     * enable is an Integer, so test it with equals or only after a null check. Unboxing null
     * throws NullPointerException, and == between two Integer objects compares identity, which can
     * be false for equal values outside -128 to 127.
     */
    private Integer enable;
    /**
     * The two time fields are Strings kept exactly as given. Their accessor names differ in case:
     * getCreatedDateTime versus getUpdatedDatetime.
     */
    private String createdDateTime;
    private String updatedDatetime;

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

    public Integer getOpenTableType() {
        return openTableType;
    }

    public void setOpenTableType(Integer openTableType) {
        this.openTableType = openTableType;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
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
