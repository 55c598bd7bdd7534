/*
 * Plain data for one point-to-money tier, with a uid, name, exchange mode and maximum percentage
 * beside the two amounts.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * A tier of turning points into money: pointExchangeAmount points give amountToExchange.
 */
public class CustomerPointExchangeAmount {
    private long uid;
    private String name;
    /**
     * Both amounts start at zero rather than null, so a tier loaded without them reports 0 points
     * for 0 money, and any division by pointExchangeAmount must allow for that zero.
     */
    private BigDecimal pointExchangeAmount = BigDecimal.ZERO;
    private BigDecimal amountToExchange = BigDecimal.ZERO;
    /**
     * amountExchangeMode and maxPercentage are wrappers with no default and read as null until
     * set.
     */
    private Integer amountExchangeMode;
    private BigDecimal maxPercentage;

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public long getUid() {
        return uid;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
