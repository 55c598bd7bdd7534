/*
 * Mutable record, extending Entity, holding one cashier's handheld-device limit: a user id, a uid,
 * the cashier uid, an Integer limitLoginScope value, an Integer loginScopeRadii value, and string
 * timestamps.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCashierHandheldDeviceLimit extends Entity {
    private Integer userId;
    private Long uid;
    private Long cashierUid;
    private Integer limitLoginScope;
    /**
     * Integer, so only whole numbers are stored, and no unit or range is given or checked here;
     * null is accepted.
     */
    private Integer loginScopeRadii;
    private String createDatetime;
    /**
     * Named sysUpdatetime, unlike sysUpdateDatetime in the allocation records, so the accessor
     * names differ too: getSysUpdatetime here.
     */
    private String sysUpdatetime;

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

    public Integer getLimitLoginScope() {
        return limitLoginScope;
    }

    public void setLimitLoginScope(Integer limitLoginScope) {
        this.limitLoginScope = limitLoginScope;
    }

    public Integer getLoginScopeRadii() {
        return loginScopeRadii;
    }

    public void setLoginScopeRadii(Integer loginScopeRadii) {
        this.loginScopeRadii = loginScopeRadii;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdatetime() {
        return sysUpdatetime;
    }

    public void setSysUpdatetime(String sysUpdatetime) {
        this.sysUpdatetime = sysUpdatetime;
    }
}
