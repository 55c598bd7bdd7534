/*
 * Holds three values through plain getters and setters. It pairs a Long productUid with a Long
 * stationUid, which has the same type as the uid of SyncRestaurantKdsStation. No checks are made,
 * and each field is null until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantKdsStationProduct extends Entity {
    private Long productUid;
    private Long stationUid;
    private Integer userId;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getStationUid() {
        return stationUid;
    }

    public void setStationUid(Long stationUid) {
        this.stationUid = stationUid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
