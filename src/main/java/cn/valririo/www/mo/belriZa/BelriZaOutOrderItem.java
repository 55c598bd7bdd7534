package cn.valririo.www.mo.belriZa;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item of an out order: product name, a BigDecimal taken quantity, and the unit name that
 * quantity is counted in. All are read-only and null until filled.
 */
public class BelriZaOutOrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;
    private BigDecimal takeQuantity;
    private String takeQuantityProductUnitName;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getTakeQuantity() {
        return takeQuantity;
    }

    public String getTakeQuantityProductUnitName() {
        return takeQuantityProductUnitName;
    }
}
