/*
 * Holds one limit-stock setting header: an enable flag, a categoryNum count, an isIncludeAll
 * marker and the creating user and cashier identifiers, beside its own uid and userId. The class
 * does not compute categoryNum from any list of items; it only keeps whatever count a caller sets.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductLimitStockSetting extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * enable and isIncludeAll are nullable Integers with no range enforced, so callers decide
     * which values mean on or off.
     */
    private Integer enable;
    private Integer categoryNum;
    private Integer isIncludeAll;
    private Integer createUserId;
    private Long createCashierUid;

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

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(Integer categoryNum) {
        this.categoryNum = categoryNum;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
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
}
