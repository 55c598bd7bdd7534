/*
 * Mutable record of one request header: an id and a uid, the creating user, free-text remarks and
 * three time values. Fields are set and read one at a time through plain accessors, and nothing
 * validates, converts or links them.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductRequest extends Entity {
    private Long id;
    private Long uid;
    /**
     * Times are kept as raw strings rather than parsed dates, so their format is whatever the
     * writer supplied, and no ordering or range check is done here.
     */
    private String createdDatetime;
    private String remarks;
    /**
     * userId is an Integer, while id and uid are Long.
     */
    private Integer userId;
    private String specifiedDeliveryTime;
    private String specifiedArriveTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }
}
