/*
 * Mutable link row, extending Entity, tying one cashier uid to one auth uid, with its own uid, an
 * enable value, and created and updated timestamps as strings; a cashier linked to several auth
 * entries needs several rows.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCashierAuth extends Entity {
    private Long uid;
    private Long cashierUid;
    private Long authUid;
    /**
     * Integer; any number or null is accepted, with no allowed set enforced here.
     */
    private Integer enable;
    private String createdDatetime;
    private String updatedDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getAuthUid() {
        return authUid;
    }

    public void setAuthUid(Long authUid) {
        this.authUid = authUid;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
