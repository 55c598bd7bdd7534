/*
 * Holds one product line of a scheduled price change, pointing to a header through ruleUserId and
 * ruleUid and to a product through productUid. It keeps four BigDecimal prices side by side,
 * oldSellPrice, presetPrice, sellPrice2 and customerPrice, and nothing here computes one from
 * another.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductPriceScheduleDetail extends Entity {
    private Long ruleUid;
    private Integer ruleUserId;
    private Long productUid;
    /**
     * BigDecimal equals treats 5.0 and 5.00 as different, so compare these prices with compareTo;
     * any of the four may also be null.
     */
    private BigDecimal oldSellPrice;
    private BigDecimal presetPrice;
    private BigDecimal sellPrice2;
    private BigDecimal customerPrice;

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getOldSellPrice() {
        return oldSellPrice;
    }

    public void setOldSellPrice(BigDecimal oldSellPrice) {
        this.oldSellPrice = oldSellPrice;
    }

    public BigDecimal getPresetPrice() {
        return presetPrice;
    }

    public void setPresetPrice(BigDecimal presetPrice) {
        this.presetPrice = presetPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }
}
