/*
 * Holds one requested product line: a barcode, a product name, a unit name and a quantity. A
 * caller fills it through setters after the no-argument constructor and reads it back through
 * getters, and it can be written with Java serialization because it implements Serializable.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class ErpProductRequestItem  implements Serializable {

    private String barcode;

    private String productName;

    private String productUnitName;

    /**
     * Kept as BigDecimal, so a decimal amount keeps its exact scale. It stays null until set.
     */
    private BigDecimal quantity;

    public ErpProductRequestItem() {
    }

    public String getBarcode() {
        return barcode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
