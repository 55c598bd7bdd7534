/*
 * Holds one multiplier rule for a categoryUid, with a beginDate and an endDate, as a mutable bean
 * extending Entity. Its six fields have plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerCategoryFestivalPointRule extends Entity {
    private Long uid;
    private Integer userId;
    private Long categoryUid;
    /**
     * multiple is a BigDecimal, and multiplying keeps the combined scale: new
     * BigDecimal("10").multiply(new BigDecimal("1.5")) gives 15.0.
     */
    private BigDecimal multiple;
    /**
     * beginDate and endDate are Strings with no parsing or ordering check, so an endDate earlier
     * than beginDate is stored as given.
     */
    private String beginDate;
    private String endDate;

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

    public BigDecimal getMultiple() {
        return multiple;
    }

    public void setMultiple(BigDecimal multiple) {
        this.multiple = multiple;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
