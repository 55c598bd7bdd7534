/*
 * Holds an item record tied to a point-exchange rule by uid. It carries its own gift quantity,
 * amount and point values as plain mutable fields with direct accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerPointExchangeRuleItem extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * The link to the rule is a uid only. Nothing checks that it matches an existing
     * SyncCustomerPointExchangeRule.
     */
    private Long customerPointExchangeRuleUid;
    /**
     * These three fields share names with fields on SyncCustomerPointExchangeRule but are
     * independent values; setting one here does not change the rule.
     */
    private BigDecimal giftQuantity;
    private BigDecimal amountToExchange;
    private BigDecimal pointToExchange;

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

    public Long getCustomerPointExchangeRuleUid() {
        return customerPointExchangeRuleUid;
    }

    public void setCustomerPointExchangeRuleUid(Long customerPointExchangeRuleUid) {
        this.customerPointExchangeRuleUid = customerPointExchangeRuleUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }
}
