/*
 * Holds one per-category point rule as a mutable bean extending Entity. It keeps two BigDecimal
 * multipliers and a dayRange Integer behind plain getters and setters.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerCategoryPointRule extends Entity {
    private Long uid;
    private Integer userId;
    private Long categoryUid;
    /**
     * nomalMultiple and birthdayMultiple are BigDecimal values stored as given, and nothing checks
     * that either is positive or non-null.
     */
    private BigDecimal nomalMultiple;
    private BigDecimal birthdayMultiple;
    /**
     * dayRange is an Integer with no bounds check, so negative values and null are accepted, and
     * unboxing a null into an int throws NullPointerException.
     */
    private Integer dayRange;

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

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getNomalMultiple() {
        return nomalMultiple;
    }

    public void setNomalMultiple(BigDecimal nomalMultiple) {
        this.nomalMultiple = nomalMultiple;
    }

    public BigDecimal getBirthdayMultiple() {
        return birthdayMultiple;
    }

    public void setBirthdayMultiple(BigDecimal birthdayMultiple) {
        this.birthdayMultiple = birthdayMultiple;
    }

    public Integer getDayRange() {
        return dayRange;
    }

    public void setDayRange(Integer dayRange) {
        this.dayRange = dayRange;
    }
}
