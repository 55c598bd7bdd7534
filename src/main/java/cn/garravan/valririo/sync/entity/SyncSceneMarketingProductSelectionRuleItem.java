/*
 * Holds six values through plain getters and setters, with no validation. It has the same field
 * types as SyncRecommenDationCriteria but names its user field ruleUserId, so its accessors are
 * getRuleUserId and setRuleUserId.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSceneMarketingProductSelectionRuleItem extends Entity {
    private Long uid;
    private Integer ruleUserId;
    private Long ruleUid;
    private String entityType;
    private Long entityKey;
    /**
     * includeType is an Integer code with no allowed set enforced here, and any int or null is
     * stored as given.
     */
    private Integer includeType;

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

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public Integer getIncludeType() {
        return includeType;
    }

    public void setIncludeType(Integer includeType) {
        this.includeType = includeType;
    }
}
