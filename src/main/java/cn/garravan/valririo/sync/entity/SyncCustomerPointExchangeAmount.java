/*
 * Holds a point-exchange amount setting as plain mutable state: identifiers, a name, two
 * BigDecimal amounts, a mode code and a percentage cap. Nothing here computes with these values;
 * each accessor reads or writes one field directly.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerPointExchangeAmount extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * The two amounts are stored independently. A caller dividing one by the other must handle a
     * zero divisor, because BigDecimal.divide throws ArithmeticException on zero.
     */
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    /**
     * The mode is a bare Integer; any value, including null, is accepted.
     */
    private Integer amountExchangeMode;
    /**
     * No range check is made; the value is stored as given, whatever its scale.
     */
    private BigDecimal maxPercentage;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }
}
