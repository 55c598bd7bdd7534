package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

/**
 * A product that earns a fixed number of points per unit instead of points by amount.
 */
public class CustomerPointExchangeProduct {
    private long productUid;
    private BigDecimal pointExchangeOneProduct;

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
