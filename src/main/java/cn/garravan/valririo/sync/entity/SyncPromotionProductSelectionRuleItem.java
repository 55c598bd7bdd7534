/*
 * Holds one item of a selection rule as mutable fields behind getter and setter pairs;
 * productSelectionRuleUid is a Long key, but no method checks or resolves what it points to.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionProductSelectionRuleItem extends Entity {
    private Long id;
    private Long uid;
    private Integer userId;
    private Long productSelectionRuleUid;
    /**
     * entityType is free text and entityKey a Long; this class does not tie the key's meaning to
     * the type string, so a reader must interpret the pair together.
     */
    private String entityType;
    private Long entityKey;
    private Integer includeType;
    /**
     * Integer with no range check; null and any number are stored as given.
     */
    private Integer group;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public Integer getGroup() {
        return group;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }
}
