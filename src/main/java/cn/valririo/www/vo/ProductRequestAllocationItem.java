/*
 * Read-only quantity and unit uid of one allocation item. Both are boxed, so either can be null,
 * and only direct field writes set them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductRequestAllocationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal allocationQuantity;
    private Long allocationProductUnitUid;

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public Long getAllocationProductUnitUid() {
        return allocationProductUnitUid;
    }
}
