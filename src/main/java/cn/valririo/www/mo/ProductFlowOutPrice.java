/*
 * Pairs a product uid with a buy price and an out price. All three are reference types, so any of
 * them may be null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductFlowOutPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal buyPrice;
    private Long productUid;
    private BigDecimal outPrice;

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getOutPrice() {
        return outPrice;
    }
}
