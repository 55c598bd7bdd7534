/*
 * Holds one record that pairs a pay method code with a cashierUid, as a mutable bean extending
 * Entity. Its five fields sit behind pass-through getters and setters.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomPayMethodAssignCashier extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * code is an Integer, matching the type of code in SyncCustomPayMethod, and datetime is an
     * unparsed String there as well.
     */
    private Integer code;
    private Long cashierUid;
    private String datetime;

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

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
