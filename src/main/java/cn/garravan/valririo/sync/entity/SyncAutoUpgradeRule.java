/*
 * Mutable rule, extending Entity, kept per user id and category uid, holding an upgrade type with
 * a BigDecimal value and a day count, plus a degrade type with an Integer target value. The
 * accessors only store and return; no code here applies the rule or checks its fields against each
 * other.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncAutoUpgradeRule extends Entity {
    private Integer userId;
    private Long categoryUid;
    private Integer upgradeType;
    /**
     * value is a BigDecimal while degradeToValue is an Integer, so only value can carry fractions
     * such as 99.50.
     */
    private BigDecimal value;
    private Integer days;
    private Integer degradeType;
    private Integer degradeToValue;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Integer getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(Integer upgradeType) {
        this.upgradeType = upgradeType;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getDegradeType() {
        return degradeType;
    }

    public void setDegradeType(Integer degradeType) {
        this.degradeType = degradeType;
    }

    public Integer getDegradeToValue() {
        return degradeToValue;
    }

    public void setDegradeToValue(Integer degradeToValue) {
        this.degradeToValue = degradeToValue;
    }
}
