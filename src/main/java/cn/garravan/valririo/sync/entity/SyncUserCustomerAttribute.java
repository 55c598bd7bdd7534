/*
 * Describes one customer attribute entry of a user: a key and a value string, two Short flags and
 * a Short group code, plus an id, a uid and the user id. It is a plain accessor bean with no
 * validation or defaults.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserCustomerAttribute extends Entity {
    private Long id;
    private Long uid;
    private Integer userId;
    private String attributeKey;
    private String attributeValue;
    /**
     * The flags are boxed Short, so they start as null; comparing with a literal, as in
     * getIsRequire() == 1, unboxes the value and throws NullPointerException when it is unset.
     */
    private Short isRequire;
    private Short isEditable;
    private Short groupType;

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

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public Short getIsRequire() {
        return isRequire;
    }

    public void setIsRequire(Short isRequire) {
        this.isRequire = isRequire;
    }

    public Short getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(Short isEditable) {
        this.isEditable = isEditable;
    }

    public Short getGroupType() {
        return groupType;
    }

    public void setGroupType(Short groupType) {
        this.groupType = groupType;
    }
}
