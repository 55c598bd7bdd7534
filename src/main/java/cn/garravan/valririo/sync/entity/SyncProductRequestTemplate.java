/*
 * Holds a reusable request template: its owner and uid, a name, expected delivery and arrival day
 * counts, reminder settings, an enable value, a target user, an order limit, and create and update
 * stamps. Every accessor is a direct field read or write, so the object keeps no rules between
 * fields. For example, remindCycleType and remindCycleValue can be set independently, and nothing
 * here checks that they agree.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductRequestTemplate extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * The day counts are Integer, so null is possible and any int, including a negative one, is
     * accepted.
     */
    private Integer expectDeliveryDay;
    private Integer expectArriveDay;
    /**
     * referParameters, remindCycleValue and orderLimit are opaque text to this class, which never
     * parses them.
     */
    private String referParameters;
    private Integer remindCycleType;
    private String remindCycleValue;
    /**
     * remindTime and the two datetime fields are also plain strings, with no format check.
     */
    private String remindTime;
    /**
     * enable is an Integer rather than a boolean, so it may hold null or values other than 0 and
     * 1; callers must decide how to read those.
     */
    private Integer enable;
    /**
     * targetUserId has the same Integer type as userId and may hold a different value from it.
     */
    private Integer targetUserId;
    private String orderLimit;
    private String createdDatetime;
    private String updateDatetime;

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

    public Integer getExpectDeliveryDay() {
        return expectDeliveryDay;
    }

    public void setExpectDeliveryDay(Integer expectDeliveryDay) {
        this.expectDeliveryDay = expectDeliveryDay;
    }

    public Integer getExpectArriveDay() {
        return expectArriveDay;
    }

    public void setExpectArriveDay(Integer expectArriveDay) {
        this.expectArriveDay = expectArriveDay;
    }

    public String getReferParameters() {
        return referParameters;
    }

    public void setReferParameters(String referParameters) {
        this.referParameters = referParameters;
    }

    public Integer getRemindCycleType() {
        return remindCycleType;
    }

    public void setRemindCycleType(Integer remindCycleType) {
        this.remindCycleType = remindCycleType;
    }

    public String getRemindCycleValue() {
        return remindCycleValue;
    }

    public void setRemindCycleValue(String remindCycleValue) {
        this.remindCycleValue = remindCycleValue;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Integer targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(String orderLimit) {
        this.orderLimit = orderLimit;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }
}
