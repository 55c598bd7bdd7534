/*
 * Stores one location record, with name, phone, address text, an enable code, creation time text
 * and coordinates, as mutable properties that accept and return values unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSelfTakeLocation extends Entity {
    private Integer userId;
    private Long uid;
    private String locationName;
    private String locationTel;
    private String locationAddress;
    /**
     * An Integer code, not a Boolean; null and every number are distinct values.
     */
    private Integer enable;
    /**
     * Text, not a Date, so no format is checked; SyncSecondScreenAD holds its creation time as a
     * Date instead.
     */
    private String createdDateTime;
    /**
     * Double, so coordinates carry binary rounding (for example, 0.1 is not stored exactly); no
     * range check limits latitude to -90..90 or longitude to -180..180.
     */
    private Double locationLatitude;
    private Double locationLongitude;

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

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationTel() {
        return locationTel;
    }

    public void setLocationTel(String locationTel) {
        this.locationTel = locationTel;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }
}
