/*
 * Answer for one product: its uid, stock and buy price. The two BigDecimal values stay null until
 * set, and each field has a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal stock;
    private BigDecimal buyPrice;
    private long productUid;

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
