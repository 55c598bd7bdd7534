/*
 * Holds a scheduled price-change header: the cashier who made it, an executionTime, productNum and
 * storeNum counts, a state code, a creation time and a remark, keyed by uid and userId.
 * SyncProductPriceScheduleDetail rows carry a ruleUserId and ruleUid pair that mirrors this one.
 * The class only stores values; it neither runs anything at executionTime nor derives the counts.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductPriceSchedule extends Entity {
    private Long uid;
    private Integer userId;
    private Long cashierUid;
    /**
     * executionTime is a String, so no date parsing or comparison happens here, and state is a
     * nullable Integer with no set of allowed values.
     */
    private String executionTime;
    private Integer productNum;
    private Integer storeNum;
    private Integer state;
    private String createdDatetime;
    private String remark;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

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

    public String getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(String executionTime) {
        this.executionTime = executionTime;
    }

    public Integer getProductNum() {
        return productNum;
    }

    public void setProductNum(Integer productNum) {
        this.productNum = productNum;
    }

    public Integer getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(Integer storeNum) {
        this.storeNum = storeNum;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
