/*
 * Holds one colour or size group with a uid, an Integer type, a name, pinyin and an ordering
 * number, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductColorSizeGroup extends Entity {
    /**
     * uid is the Long key that SyncProductColorSize.groupUid values are named after; nothing here
     * checks that link.
     */
    private Long uid;
    /**
     * type is an unchecked Integer, so any int or null is accepted.
     */
    private Integer type;
    private String groupName;
    private String pinyin;
    private Integer orderNumber;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }
}
