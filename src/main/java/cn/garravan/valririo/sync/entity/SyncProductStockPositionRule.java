/*
 * A per-user rule record with a uid, a parameter name, and create and update time strings. Values
 * passed to the setters are stored unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductStockPositionRule extends Entity {
    private Integer userId;
    /**
     * uid has the same Long type as SyncProductStockPositionRuleValueRange.ruleUid, and userId the
     * same Integer type as its ruleUserId, so value entries can be matched to this rule by those
     * two values.
     */
    private Long uid;
    private String parameterName;
    private String createDatetime;
    /**
     * sysUpdateDatetime is not refreshed by the other setters.
     */
    private String sysUpdateDatetime;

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

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
