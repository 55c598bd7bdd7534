/*
 * Holds only an Integer userId and a Long uid with plain accessors, and both stay null until their
 * setters are called.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRecommenDationRule extends Entity {
    private Integer userId;
    private Long uid;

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
}
