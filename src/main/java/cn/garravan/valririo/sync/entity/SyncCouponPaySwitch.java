/*
 * Holds one pay switch record as a mutable bean extending Entity, with six Integer or String
 * fields behind plain getters and setters. Nothing here checks ranges, so any Integer, including
 * null, is stored as given.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCouponPaySwitch extends Entity {
    private Integer userId;
    private Integer paymethodCode;
    private String showName;
    /**
     * enable is an Integer here, whereas SyncClientPrintTemplate keeps its enable as a Short.
     * Values from the two classes need converting before equals can report a match.
     */
    private Integer enable;
    private Integer paySubNumber;
    private Integer orderNum;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getPaymethodCode() {
        return paymethodCode;
    }

    public void setPaymethodCode(Integer paymethodCode) {
        this.paymethodCode = paymethodCode;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getPaySubNumber() {
        return paySubNumber;
    }

    public void setPaySubNumber(Integer paySubNumber) {
        this.paySubNumber = paySubNumber;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
}
