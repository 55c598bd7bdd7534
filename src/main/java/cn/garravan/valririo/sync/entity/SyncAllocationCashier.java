/*
 * Mutable record, extending Entity, for one allocation-cashier entry: a database id, a user id,
 * its own uid, a cashier uid, Integer counts and switches, creator ids and two timestamps kept as
 * strings. Every field is a boxed type, so any of them may be null until set, and the accessors
 * pass values through unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAllocationCashier extends Entity {
    /**
     * id is a Long while userId is an Integer, so values above 2147483647 fit in id but not in
     * userId.
     */
    private Long id;
    private Integer userId;
    private Long uid;
    private Long cashierUid;
    private Integer categoryNum;
    /**
     * Integer rather than boolean, so no set of allowed values is enforced here; any number or
     * null is accepted.
     */
    private Integer enable;
    private Integer createUserId;
    private Long createCashierUid;
    /**
     * Timestamps are plain strings, so no format is parsed or checked, and comparing two of them
     * compares only their text.
     */
    private String createDatetime;
    private String sysUpdateDatetime;
    private Integer isIncludeAll;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Integer getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(Integer categoryNum) {
        this.categoryNum = categoryNum;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }
}
