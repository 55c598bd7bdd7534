/*
 * Holds one customer extension record carrying userId, customerUid and belongUserId, as a mutable
 * bean extending Entity. Its nine fields use getters and setters that store and return values
 * unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerGroupCateExt extends Entity {
    private Integer userId;
    private Long customerUid;
    /**
     * md5Tel is stored as given, and nothing in this class derives or checks it.
     */
    private String md5Tel;
    /**
     * whiteListStatus and residentCardStatus are Integers with no range check, so any value or
     * null is kept.
     */
    private Integer whiteListStatus;
    private Integer residentCardStatus;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * belongUserId is an Integer, the same type as userId, so the two compare correctly with
     * equals when both are non-null.
     */
    private Integer belongUserId;
    /**
     * residentCardUid is a String, unlike customerUid and the Long uid fields elsewhere in this
     * package, so equals never matches it against them.
     */
    private String residentCardUid;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public String getMd5Tel() {
        return md5Tel;
    }

    public void setMd5Tel(String md5Tel) {
        this.md5Tel = md5Tel;
    }

    public Integer getWhiteListStatus() {
        return whiteListStatus;
    }

    public void setWhiteListStatus(Integer whiteListStatus) {
        this.whiteListStatus = whiteListStatus;
    }

    public Integer getResidentCardStatus() {
        return residentCardStatus;
    }

    public void setResidentCardStatus(Integer residentCardStatus) {
        this.residentCardStatus = residentCardStatus;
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

    public Integer getBelongUserId() {
        return belongUserId;
    }

    public void setBelongUserId(Integer belongUserId) {
        this.belongUserId = belongUserId;
    }

    public String getResidentCardUid() {
        return residentCardUid;
    }

    public void setResidentCardUid(String residentCardUid) {
        this.residentCardUid = residentCardUid;
    }
}
