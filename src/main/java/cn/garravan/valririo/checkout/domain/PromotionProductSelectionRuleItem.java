/*
 * Holds one product selection entry: an entity type string with a numeric key, an include type
 * code and an optional group number, plus a nullable uid; it has no logic beyond getters and
 * setters.
 */
package cn.garravan.valririo.checkout.domain;

public class PromotionProductSelectionRuleItem {
    private Long uid;
    private String entityType;
    private long entityKey;
    private int includeType;
    /**
     * Boxed, so an entry can have no group; unboxing a null group throws NullPointerException.
     */
    private Integer group;

    public long getEntityKey() {
        return entityKey;
    }

    public String getEntityType() {
        return entityType;
    }

    public Integer getGroup() {
        return group;
    }

    public int getIncludeType() {
        return includeType;
    }

    public Long getUid() {
        return uid;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
