/*
 * Holds one colour or size entry with a name, pinyin, ordering number, type code, group link and
 * number, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductColorSize extends Entity {
    /**
     * The class has no uid or userId field, so only the inherited Entity members can identify an
     * instance.
     */
    private String name;
    private String pinyin;
    /**
     * orderNumber is an Integer, so it orders numerically.
     */
    private Integer orderNumber;
    /**
     * type is a raw Integer code with no range check; groupUid is a Long link to a group that is
     * not looked up here.
     */
    private Integer type;
    private Long groupUid;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
