/*
 * Carries one point-exchange option as a plain bean with no logic: its own uid, the uid of the
 * exchange rule it belongs to, and the product quantity, money and points that make up the
 * exchange.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * One way to exchange: so many points plus so much money for giftQuantity products.
 */
public class CustomerPointExchangeRuleItem {
    private long uid;
    private long customerPointExchangeRuleUid;
    /**
     * Starts at one, so an item whose quantity is never set still stands for a single product.
     */
    private BigDecimal giftQuantity = BigDecimal.ONE;
    /**
     * Money and points start at zero instead of null, so an item never filled in reads zero from
     * these getters.
     */
    private BigDecimal amountToExchange = BigDecimal.ZERO;
    private BigDecimal pointToExchange = BigDecimal.ZERO;

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public long getCustomerPointExchangeRuleUid() {
        return customerPointExchangeRuleUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public long getUid() {
        return uid;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public void setCustomerPointExchangeRuleUid(long customerPointExchangeRuleUid) {
        this.customerPointExchangeRuleUid = customerPointExchangeRuleUid;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
