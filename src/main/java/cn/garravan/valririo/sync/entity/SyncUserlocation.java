/*
 * Plain bean holding one user's synced location, with coordinates, precision and confidence
 * values, and an update time kept as text.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncUserlocation extends Entity {
    private Integer userId;
    /**
     * Latitude and longitude are BigDecimal, which keeps the decimal digits of the synced values
     * exactly.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private Integer precise;
    private Integer confidence;
    /**
     * sysUpdateTime is a String rather than a date type, so this class does no time parsing or
     * time-zone handling.
     */
    private String sysUpdateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public Integer getPrecise() {
        return precise;
    }

    public void setPrecise(Integer precise) {
        this.precise = precise;
    }

    public Integer getConfidence() {
        return confidence;
    }

    public void setConfidence(Integer confidence) {
        this.confidence = confidence;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
