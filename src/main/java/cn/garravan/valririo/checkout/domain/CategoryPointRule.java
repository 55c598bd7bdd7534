/*
 * Plain data holder for a category's point setting, read and written only through its getters and
 * setters.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * Points a product category earns: ruleType 1 fixed points per unit, 2 a percentage of the sell price.
 */
public class CategoryPointRule {
    private long categoryUid;
    private int ruleType;
    /**
     * fixedPoint and sellPricePercent have no default and read as null until set; ruleType
     * defaults to 0, which is neither of the two documented types.
     */
    private BigDecimal fixedPoint;
    private BigDecimal sellPricePercent;

    public long getCategoryUid() {
        return categoryUid;
    }

    public BigDecimal getFixedPoint() {
        return fixedPoint;
    }

    public int getRuleType() {
        return ruleType;
    }

    public BigDecimal getSellPricePercent() {
        return sellPricePercent;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setFixedPoint(BigDecimal fixedPoint) {
        this.fixedPoint = fixedPoint;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setSellPricePercent(BigDecimal sellPricePercent) {
        this.sellPricePercent = sellPricePercent;
    }
}
