/*
 * Mutable point rule for one category uid. It holds an id, a user id, an Integer rule type and two
 * BigDecimal amounts: a fixed point value and a sell price percent.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCategoryPointRule extends Entity {
    private Long id;
    private Integer userId;
    private Long categoryUid;
    /**
     * This class does not decide which of fixedPoint or sellPricePercent applies for a given
     * ruleType. Both can be set at once, and neither is checked.
     */
    private Integer ruleType;
    private BigDecimal fixedPoint;
    /**
     * Held exactly as given, with no scaling. This class does not fix whether the value is a
     * fraction or a whole percent.
     */
    private BigDecimal sellPricePercent;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getFixedPoint() {
        return fixedPoint;
    }

    public void setFixedPoint(BigDecimal fixedPoint) {
        this.fixedPoint = fixedPoint;
    }

    public BigDecimal getSellPricePercent() {
        return sellPricePercent;
    }

    public void setSellPricePercent(BigDecimal sellPricePercent) {
        this.sellPricePercent = sellPricePercent;
    }
}
