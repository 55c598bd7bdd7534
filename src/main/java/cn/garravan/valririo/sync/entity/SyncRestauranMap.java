/*
 * Holds nine values through plain getters and setters, with no checks or conversion, and each
 * field is null until set. The class has both a Long uid and an Integer id; these are separate
 * fields, and no code here keeps them in step.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestauranMap extends Entity {
    private Integer userId;
    private Long uid;
    private String mapName;
    private Integer areaType;
    /**
     * mapJson is kept as a raw String. Nothing here parses or validates it, so malformed text is
     * stored and returned as is.
     */
    private String mapJson;
    private String mapThumbnail;
    /**
     * Both time fields are plain Strings. Their format is whatever the caller supplies, and
     * sorting them compares text, not time.
     */
    private String sysCreateTime;
    private String sysUpdateTime;
    private Integer id;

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

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public Integer getAreaType() {
        return areaType;
    }

    public void setAreaType(Integer areaType) {
        this.areaType = areaType;
    }

    public String getMapJson() {
        return mapJson;
    }

    public void setMapJson(String mapJson) {
        this.mapJson = mapJson;
    }

    public String getMapThumbnail() {
        return mapThumbnail;
    }

    public void setMapThumbnail(String mapThumbnail) {
        this.mapThumbnail = mapThumbnail;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(String sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
