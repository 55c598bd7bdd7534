/*
 * One line of a produce order: product name, a BigDecimal quantity and its unit name, all
 * read-only.
 */
package cn.valririo.www.mo.belriZa;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProduceOrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;
    /**
     * BigDecimal keeps fractional quantities exact. It is null rather than zero when unset.
     */
    private BigDecimal quantity;
    private String productUnitName;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }
}
