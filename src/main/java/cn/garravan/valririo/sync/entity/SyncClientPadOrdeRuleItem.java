/*
 * Mutable item row for a client pad order rule. It is tied to the rule through ruleUserId and
 * ruleUid, and to another record through an entity type, user id and key. It also holds a cover
 * flag, a path string and an ordering index.
 */
package cn.garravan.valririo.sync.entity;

public class SyncClientPadOrdeRuleItem extends Entity {
    private Integer ruleUserId;
    private Long ruleUid;
    private Integer entityType;
    /**
     * entityUserId is an Integer here, while SyncClientPadOrdeRuleDetail stores it as a Long, so
     * moving values between the two needs an explicit conversion.
     */
    private Integer entityUserId;
    private Long entityKey;
    /**
     * Nothing here limits how many items of one rule have isCover set to 1; that is left to
     * whoever writes the items.
     */
    private Integer isCover;
    private String path;
    /**
     * Ordering index stored as given. Duplicates, gaps and null are not prevented, so sorting code
     * must decide how to break ties and where to place nulls.
     */
    private Integer orderIndex;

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

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public Integer getEntityUserId() {
        return entityUserId;
    }

    public void setEntityUserId(Integer entityUserId) {
        this.entityUserId = entityUserId;
    }

    public Long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public Integer getIsCover() {
        return isCover;
    }

    public void setIsCover(Integer isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
