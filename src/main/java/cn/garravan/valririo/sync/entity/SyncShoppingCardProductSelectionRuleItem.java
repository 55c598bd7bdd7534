/*
 * Holds one entry of a product-selection rule as mutable properties: an entity type string and
 * key, an include type code, and the parent rule uid.
 */
package cn.garravan.valririo.sync.entity;

public class SyncShoppingCardProductSelectionRuleItem extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * A Long to match SyncShoppingCardProductSelectionRule.uid; the link is by value only.
     */
    private Long productSelectionRuleUid;
    private String entityType;
    /**
     * An Integer, unlike the Long uids around it, so a key above 2147483647 cannot be stored.
     */
    private Integer entityKey;
    /**
     * An Integer code; no constants or checks here give its values meaning.
     */
    private Integer includeType;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductSelectionRuleUid() {
        return productSelectionRuleUid;
    }

    public void setProductSelectionRuleUid(Long productSelectionRuleUid) {
        this.productSelectionRuleUid = productSelectionRuleUid;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Integer getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Integer entityKey) {
        this.entityKey = entityKey;
    }

    public Integer getIncludeType() {
        return includeType;
    }

    public void setIncludeType(Integer includeType) {
        this.includeType = includeType;
    }
}
