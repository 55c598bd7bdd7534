/*
 * Holds per-product display and ordering options: an e-shop display name and sell price, a sort
 * position, two Integer hide markers and a per-order limit, keyed by productUid and userId. It has
 * no uid of its own, and its accessors store and return values unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductOption extends Entity {
    private String eShopDisplayName;
    private Integer productOrder;
    private Integer hideFromEShop;
    private BigDecimal eShopSellPrice;
    private Long productUid;
    private Integer hideFromSelfService;
    private Integer userId;
    private BigDecimal limitPerOrder;

    /**
     * Because these accessor names start with two capitals, JavaBeans introspection reports the
     * property as EShopDisplayName, and eShopSellPrice as EShopSellPrice, rather than as the field
     * names; a mapper that matches by property name sees those spellings.
     */
    public String getEShopDisplayName() {
        return eShopDisplayName;
    }

    public void setEShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    public Integer getProductOrder() {
        return productOrder;
    }

    public void setProductOrder(Integer productOrder) {
        this.productOrder = productOrder;
    }

    public Integer getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(Integer hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getHideFromSelfService() {
        return hideFromSelfService;
    }

    public void setHideFromSelfService(Integer hideFromSelfService) {
        this.hideFromSelfService = hideFromSelfService;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BigDecimal getLimitPerOrder() {
        return limitPerOrder;
    }

    public void setLimitPerOrder(BigDecimal limitPerOrder) {
        this.limitPerOrder = limitPerOrder;
    }
}
