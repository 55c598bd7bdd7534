/*
 * Holds one item under a super rule, referenced by superRuleUid, with its own uid and a rule
 * reference split into an Integer user id and a Long uid. Each field is a plain stored value; no
 * method validates or derives anything.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionSuperRuleItem extends Entity {
    private Integer userId;
    private Long uid;
    private Long superRuleUid;
    private Integer promotionRuleUserId;
    private Long promotionRuleUid;
    /**
     * levelType and superType repeat fields of SyncPromotionSuperRule, but nothing here keeps an
     * item's values in step with any such record.
     */
    private Integer levelType;
    private Integer superType;
    /**
     * Integer code with no range check; null is stored as given.
     */
    private Integer includeType;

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

    public Long getSuperRuleUid() {
        return superRuleUid;
    }

    public void setSuperRuleUid(Long superRuleUid) {
        this.superRuleUid = superRuleUid;
    }

    public Integer getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(Integer promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Integer getLevelType() {
        return levelType;
    }

    public void setLevelType(Integer levelType) {
        this.levelType = levelType;
    }

    public Integer getSuperType() {
        return superType;
    }

    public void setSuperType(Integer superType) {
        this.superType = superType;
    }

    public Integer getIncludeType() {
        return includeType;
    }

    public void setIncludeType(Integer includeType) {
        this.includeType = includeType;
    }
}
