/*
 * Holds a point multiple for one customer category together with a begin and an end date, as plain
 * data with getters and setters.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.Date;

public class CustomerCategoryFestivalPointRule {
    private long categoryUid;
    /**
     * The multiple and both dates have no default and read as null until set.
     */
    private BigDecimal multiple;
    private Date beginDate;
    private Date endDate;

    public Date getBeginDate() {
        return beginDate;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public Date getEndDate() {
        return endDate;
    }

    public BigDecimal getMultiple() {
        return multiple;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMultiple(BigDecimal multiple) {
        this.multiple = multiple;
    }
}
