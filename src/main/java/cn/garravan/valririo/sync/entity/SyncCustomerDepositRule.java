/*
 * Holds one deposit rule, made of a uid, a Long userId and a BigDecimal depositAmount, as a
 * mutable bean extending Entity with pass-through accessors. The amount is stored without any
 * range or scale check.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerDepositRule extends Entity {
    private Long uid;
    private Long userId;
    private BigDecimal depositAmount;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }
}
