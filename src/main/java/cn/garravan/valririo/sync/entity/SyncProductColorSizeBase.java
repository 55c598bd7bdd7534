/*
 * Holds one base colour or size entry, identified by a Long id and a userId, with a name, pinyin,
 * type, number and sortNo, as mutable fields on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductColorSizeBase extends Entity {
    /**
     * id is the entry's own Long key; there is no uid field in this class.
     */
    private Long id;
    private Integer userId;
    private String name;
    private String pinyin;
    private Integer type;
    /**
     * number is a String, so leading zeros such as "007" are kept exactly as set.
     */
    private String number;
    /**
     * Ordering here is held in sortNo, where SyncProductColorSize uses orderNumber; both are
     * Integers.
     */
    private Integer sortNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
