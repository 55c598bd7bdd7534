/*
 * Holds three values through plain getters and setters, all stored without checks: a Long
 * stationUid, a Long tableUid of the same type as the uid of SyncRestaurantTable, and an Integer
 * userId.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantKdsStationTable extends Entity {
    private Long stationUid;
    private Long tableUid;
    private Integer userId;

    public Long getStationUid() {
        return stationUid;
    }

    public void setStationUid(Long stationUid) {
        this.stationUid = stationUid;
    }

    public Long getTableUid() {
        return tableUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
