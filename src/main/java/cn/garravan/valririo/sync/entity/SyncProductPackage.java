/*
 * Holds one product package header: its name, enable flag, packageType, a bindProductNum count, a
 * fixedCharge value and a modeWay string, along with its own userId and uid, a pair that
 * SyncProductPackageMapping and SyncProductPackageOption mirror as packageUserId and packageUid.
 * Accessors store and return values with no checks, and bindProductNum is not derived from any
 * mapping list; it holds whatever the caller set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductPackage extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    private Integer enable;
    /**
     * The two timestamps differ in casing, createdDateTime and updatedDatetime, and each accessor
     * follows its field, so a mapper that matches by property name needs both spellings as
     * written; both are Strings and are never parsed here.
     */
    private String createdDateTime;
    private String updatedDatetime;
    private Integer packageType;
    private Integer bindProductNum;
    private Integer fixedCharge;
    private String modeWay;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public Integer getBindProductNum() {
        return bindProductNum;
    }

    public void setBindProductNum(Integer bindProductNum) {
        this.bindProductNum = bindProductNum;
    }

    public Integer getFixedCharge() {
        return fixedCharge;
    }

    public void setFixedCharge(Integer fixedCharge) {
        this.fixedCharge = fixedCharge;
    }

    public String getModeWay() {
        return modeWay;
    }

    public void setModeWay(String modeWay) {
        this.modeWay = modeWay;
    }
}
