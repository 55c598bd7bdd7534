/*
 * A product line in a sorting task: product uid and name, a quantity with its unit name, and the
 * originally requested quantity with its own unit name. The two quantity-unit pairs are
 * independent, and nothing here converts between them.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

public class SortingProductTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only a setter exists for this field, so it can be read back only through reflection or
     * serialization.
     */
    private Long productUid;
    private String productName;
    /**
     * BigDecimal, so 1.5 and 1.50 are equal under compareTo but not under equals.
     */
    private BigDecimal qty;
    private String unitName;
    /**
     * Kept apart from qty; the two may use different units and are not reconciled here.
     */
    private BigDecimal originalRequestQuantity;
    private String originalRequestProductUnitName;

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }
}
