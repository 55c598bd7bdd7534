/*
 * Holds one product uid, starting at 0; the getter reads a stored null as 0 too.
 */
package cn.garravan.valririo.checkout.domain;

public class PromotionSecondProductHalfPrice {
    private Long productUid = 0L;

    public long getProductUid() {
        return productUid == null ? 0L : productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }
}
