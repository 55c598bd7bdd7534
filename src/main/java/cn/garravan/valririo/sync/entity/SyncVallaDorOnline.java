/*
 * Plain bean for one online record with a status, ids, and two text payloads; every property is
 * null until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncVallaDorOnline extends Entity {
    private Integer status;
    /**
     * userId is Long here, unlike the Integer userId of the other sync entities, so a type lookup
     * through a Mapping returns Long for it.
     */
    private Long userId;
    private Integer id;
    private Long uid;
    /**
     * selfserviceOrderInfo and vallaDorUids are kept as opaque strings; nothing here splits or
     * parses them.
     */
    private String selfserviceOrderInfo;
    private String vallaDorUids;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getSelfserviceOrderInfo() {
        return selfserviceOrderInfo;
    }

    public void setSelfserviceOrderInfo(String selfserviceOrderInfo) {
        this.selfserviceOrderInfo = selfserviceOrderInfo;
    }

    public String getVallaDorUids() {
        return vallaDorUids;
    }

    public void setVallaDorUids(String vallaDorUids) {
        this.vallaDorUids = vallaDorUids;
    }
}
