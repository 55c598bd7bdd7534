/*
 * Holds one cipher group entry, with a cipher string, a sortNo position and a groupUid beside its
 * own uid and userId, as a getter-and-setter bean.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductProduceCipherGroup extends Entity {
    private Integer userId;
    private Long uid;
    private String cipher;
    /**
     * sortNo is not checked for duplicates, so when values are equal the order is left to whoever
     * sorts.
     */
    private Integer sortNo;
    private Long groupUid;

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

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }
}
