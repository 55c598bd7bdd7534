/*
 * Serializable pair of a product uid and a checked quantity; both are object types, so either
 * getter returns null when that value was never filled.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSortDeliveryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private BigDecimal checkQuantity;

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getCheckQuantity() {
        return checkQuantity;
    }
}
