/*
 * Holds two values, a confirmed code as an Integer and a syncUid as a Long; both are null until
 * set and stored unchanged by their setters.
 */
package cn.garravan.valririo.sync.entity;

public class SyncMelveRel extends Entity {
    private Integer confirmed;
    private Long syncUid;

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(Long syncUid) {
        this.syncUid = syncUid;
    }
}
