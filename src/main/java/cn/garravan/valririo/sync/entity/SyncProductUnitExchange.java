/*
 * Ties a unit uid to a product uid for one user, with an exchange quantity and five Integer values
 * for base, request, enable, stock-taking and ticket use. The class does no conversion between
 * units, and nothing ensures exactly one base row per product.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductUnitExchange extends Entity {
    private Integer userId;
    private Long productUid;
    private Long productUnitUid;
    /**
     * exchangeQuantity is a BigDecimal, so it can hold a fraction exactly. Zero and null are
     * accepted here, so any caller that divides by it must guard against both.
     */
    private BigDecimal exchangeQuantity;
    /**
     * These five Integer values are stored as given, and null or values other than 0 and 1 are not
     * rejected.
     */
    private Integer isBase;
    private Integer isRequest;
    private Integer enable;
    private Integer isStockTaking;
    private Integer isTicket;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public Integer getIsBase() {
        return isBase;
    }

    public void setIsBase(Integer isBase) {
        this.isBase = isBase;
    }

    public Integer getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(Integer isRequest) {
        this.isRequest = isRequest;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getIsStockTaking() {
        return isStockTaking;
    }

    public void setIsStockTaking(Integer isStockTaking) {
        this.isStockTaking = isStockTaking;
    }

    public Integer getIsTicket() {
        return isTicket;
    }

    public void setIsTicket(Integer isTicket) {
        this.isTicket = isTicket;
    }
}
