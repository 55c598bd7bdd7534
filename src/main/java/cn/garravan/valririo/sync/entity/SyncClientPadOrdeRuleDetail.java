/*
 * Mutable detail row for a client pad order rule. It points at the rule through ruleUserId and
 * ruleUid, and at some other record through an entity type, user id and key. It also holds a hide
 * flag and a description.
 */
package cn.garravan.valririo.sync.entity;

public class SyncClientPadOrdeRuleDetail extends Entity {
    /**
     * This id is an Integer, while the uids and keys in these records are Longs.
     */
    private Integer id;
    /**
     * Both rule fields are Long here. Copying from SyncClientPadOrdeRuleItem, whose ruleUserId is
     * an Integer, needs a widening such as Long.valueOf(item.getRuleUserId()) after a null check.
     */
    private Long ruleUserId;
    private Long ruleUid;
    /**
     * entityType, entityUserId and entityKey together form a generic reference. The class keeps
     * them as raw values and performs no lookup.
     */
    private Integer entityType;
    private Long entityUserId;
    private Long entityKey;
    /**
     * Integer flag that may be null.
     */
    private Integer hideFromClientPad;
    private String entityDescription;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Long ruleUserId) {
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

    public Long getEntityUserId() {
        return entityUserId;
    }

    public void setEntityUserId(Long entityUserId) {
        this.entityUserId = entityUserId;
    }

    public Long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public Integer getHideFromClientPad() {
        return hideFromClientPad;
    }

    public void setHideFromClientPad(Integer hideFromClientPad) {
        this.hideFromClientPad = hideFromClientPad;
    }

    public String getEntityDescription() {
        return entityDescription;
    }

    public void setEntityDescription(String entityDescription) {
        this.entityDescription = entityDescription;
    }
}
