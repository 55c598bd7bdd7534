/*
 * Mutable link row, extending Entity, pairing one cashier uid with one area uid under a user id;
 * since each instance holds one area, a cashier in several areas takes one instance per area.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCashierAreaMapping extends Entity {
    private Integer userId;
    private Long cashierUid;
    private Long areaUid;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(Long areaUid) {
        this.areaUid = areaUid;
    }
}
