/*
 * Links one product to an option package by uid; a null product uid reads back as zero.
 */
package cn.garravan.valririo.checkout.domain;

public class PromotionProductRedemptionNew {
    private long uid;
    /**
     * Starts at zero, but the setter accepts null, which the getter turns into zero.
     */
    private Long productUid = 0L;
    private long promotionOptionPackageUid;

    public long getProductUid() {
        return productUid == null ? 0L : productUid;
    }

    public long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public long getUid() {
        return uid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionOptionPackageUid(long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
