/*
 * One product line of an order: barcode, name, unit name and three BigDecimal quantities for
 * taken, sold and returned amounts. Only the quantities have setters, so they are the only part of
 * a line that changes after it is read.
 */
package cn.valririo.www.mo.belriZa;

import java.io.Serializable;
import java.math.BigDecimal;

public class BelriZaOrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productBarcode;
    /**
     * No relation between take, sell and back quantity is enforced. Each may be null until set.
     */
    private BigDecimal takeQuantity;
    private BigDecimal sellQuantity;
    private BigDecimal backQuantity;
    private String productName;
    private String productUnitName;

    public String getProductBarcode() {
        return productBarcode;
    }

    public BigDecimal getTakeQuantity() {
        return takeQuantity;
    }

    public BigDecimal getSellQuantity() {
        return sellQuantity;
    }

    public BigDecimal getBackQuantity() {
        return backQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    /**
     * Setters exist only for the quantities; barcode, name and unit stay as received.
     */
    public void setTakeQuantity(BigDecimal takeQuantity) {
        this.takeQuantity = takeQuantity;
    }

    public void setSellQuantity(BigDecimal sellQuantity) {
        this.sellQuantity = sellQuantity;
    }

    public void setBackQuantity(BigDecimal backQuantity) {
        this.backQuantity = backQuantity;
    }
}
