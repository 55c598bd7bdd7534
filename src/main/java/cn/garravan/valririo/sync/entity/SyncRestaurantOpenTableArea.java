/*
 * Holds three values through plain getters and setters, with no checks. There is no getUserId or
 * setUserId here; the user value is reached only through getRuleUserId and setRuleUserId.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantOpenTableArea extends Entity {
    private Integer ruleUserId;
    private Long ruleUid;
    private Long tableUid;

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public Long getTableUid() {
        return tableUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
    }
}
