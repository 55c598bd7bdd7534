/*
 * Plain data holder of a customer category's normal and birthday point multiples and its birthday
 * day range.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * Point multiples of a customer category; dayRange says which days count as birthday (0 the day, 1 the week, 2 the month).
 */
public class CustomerCategoryPointRule {
    private long categoryUid;
    /**
     * Both multiples start as null; dayRange is a wrapper, so it may also be null, which is none
     * of the three documented values.
     */
    private BigDecimal nomalMultiple;
    private BigDecimal birthdayMultiple;
    private Integer dayRange;

    public BigDecimal getBirthdayMultiple() {
        return birthdayMultiple;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public Integer getDayRange() {
        return dayRange;
    }

    public BigDecimal getNomalMultiple() {
        return nomalMultiple;
    }

    public void setBirthdayMultiple(BigDecimal birthdayMultiple) {
        this.birthdayMultiple = birthdayMultiple;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setDayRange(Integer dayRange) {
        this.dayRange = dayRange;
    }

    public void setNomalMultiple(BigDecimal nomalMultiple) {
        this.nomalMultiple = nomalMultiple;
    }
}
