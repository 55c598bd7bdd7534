/*
 * Mutable extension record, extending Entity, adding per-cashier values keyed by user id and
 * cashier uid: an Integer lowestDiscount, a BigDecimal lowestDiscountPrice and an employee role
 * uid.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCashierExt extends Entity {
    private Integer userId;
    private Long cashierUid;
    /**
     * lowestDiscount is an Integer and lowestDiscountPrice a BigDecimal, so only the latter holds
     * fractions like 9.99; nothing here keeps the two consistent.
     */
    private Integer lowestDiscount;
    private Long employeeRoleUid;
    private BigDecimal lowestDiscountPrice;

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

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public Long getEmployeeRoleUid() {
        return employeeRoleUid;
    }

    public void setEmployeeRoleUid(Long employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public BigDecimal getLowestDiscountPrice() {
        return lowestDiscountPrice;
    }

    public void setLowestDiscountPrice(BigDecimal lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }
}
