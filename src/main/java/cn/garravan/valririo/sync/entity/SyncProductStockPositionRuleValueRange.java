/*
 * One value entry for a stock position rule, identified by its own uid and pointing at the rule
 * through ruleUserId plus ruleUid. The accessors store input unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductStockPositionRuleValueRange extends Entity {
    private Long uid;
    private Integer ruleUserId;
    private Long ruleUid;
    /**
     * value is free text, with no type or range check applied here.
     */
    private String value;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
