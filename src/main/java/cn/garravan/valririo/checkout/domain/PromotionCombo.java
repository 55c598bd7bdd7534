/*
 * Names one product of a combo option package, how many of it the package takes, an extra money
 * amount, and the package it belongs to.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * One product of a combo option package, with how many of it the package takes.
 */
public class PromotionCombo {
    /**
     * Boxed, so a caller may set null, which the getter turns into 0.
     */
    private Long productUid = 0L;
    /**
     * Starts at one, so an unset entry takes a single unit.
     */
    private BigDecimal productQuantity = BigDecimal.ONE;
    /**
     * No default; it stays null until set.
     */
    private BigDecimal additionMoney;
    private long promotionOptionPackageUid;

    public long getProductUid() {
        return productUid == null ? 0L : productUid;
    }

    public BigDecimal getAdditionMoney() {
        return additionMoney;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionOptionPackageUid(long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }
}
