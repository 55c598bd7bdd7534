/*
 * Holds one payment-method entry with a code, a display name, a payment method string, a flag, a
 * currency type and system timestamps. All are mutable fields with direct accessors and no checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCustomerPointPaySwitch extends Entity {
    private Integer userId;
    /**
     * code and payMethod are separate Strings with no link enforced between them.
     */
    private String code;
    private String showName;
    private String payMethod;
    /**
     * A Short, not a boolean. No range check is made, and null stays possible.
     */
    private Short useValririoCustomer;
    private String currencyType;
    /**
     * Create and update times are raw Strings; no parsing or format check is done here.
     */
    private String sysCreateTime;
    private String sysUpdateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Short getUseValririoCustomer() {
        return useValririoCustomer;
    }

    public void setUseValririoCustomer(Short useValririoCustomer) {
        this.useValririoCustomer = useValririoCustomer;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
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
}
