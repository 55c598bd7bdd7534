/*
 * A mutable holder of the batch uid, product uid, original product uid and quantity for one
 * expected share of a basket line.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * A quantity of a basket line (by batch uid) a bind item expects; orgProductUid is the product it replaces in a package.
 */
public class ExpectedMatchingBasketItem {
    private long batchUid;
    private long productUid;
    private long orgProductUid;
    /**
     * Defaults to zero so the no-argument constructor yields a quantity that can be added to
     * without a null check.
     */
    private BigDecimal quantity = BigDecimal.ZERO;

    public ExpectedMatchingBasketItem() {
    }

    public ExpectedMatchingBasketItem(long batchUid, long productUid, BigDecimal quantity) {
        this.batchUid = batchUid;
        this.productUid = productUid;
        // The original product uid starts equal to the product uid and differs only after
        // setOrgProductUid changes it.
        this.orgProductUid = productUid;
        this.quantity = quantity;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public long getOrgProductUid() {
        return orgProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public void setOrgProductUid(long orgProductUid) {
        this.orgProductUid = orgProductUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
