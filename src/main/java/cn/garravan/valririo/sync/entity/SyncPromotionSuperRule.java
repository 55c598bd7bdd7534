/*
 * Holds one super rule record: a userId and uid, a String promotionType, an Integer and Long pair
 * naming a rule, a second String type and three Integer codes. Every getter returns exactly what
 * its setter stored, with no defaults, parsing or validation, so all interpretation of the codes
 * happens elsewhere.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionSuperRule extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * Two String type fields; compare them with equals since equal text may sit in different
     * String objects, and either may be null.
     */
    private String promotionType;
    private Integer promotionRuleUserId;
    private Long promotionRuleUid;
    private String superPromotionType;
    /**
     * Integer codes with no allowed set defined here; a null one throws NullPointerException if
     * unboxed.
     */
    private Integer levelType;
    private Integer superType;
    private Integer includeAll;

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

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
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

    public String getSuperPromotionType() {
        return superPromotionType;
    }

    public void setSuperPromotionType(String superPromotionType) {
        this.superPromotionType = superPromotionType;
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

    public Integer getIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(Integer includeAll) {
        this.includeAll = includeAll;
    }
}
