/*
 * Holds one line item's product and pricing values: names, barcode, category, brand, unit,
 * quantity, stock, prices, amount, a remark and productAttribute6. Each value is exposed through a
 * getter only. The class itself assigns none of its fields and has no setters or constructor
 * arguments, so every value stays null unless something outside the class fills it, for example
 * Java deserialization.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReturnsOrderItem implements Serializable {

    /**
     * Keep this value fixed. If it changes, Java deserialization rejects instances serialized
     * under the old value with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String productName;
    private String productBaseUnitName;
    private BigDecimal quantity;
    private String productBarcode;
    private String productCategoryName;
    private BigDecimal productStock;
    private BigDecimal productSellPrice;
    private String productAttribute6;
    private String remark;
    private BigDecimal productUnitPrice;
    private BigDecimal productAmount;
    private String productBrandName;

    public String getProductName() {
        return productName;
    }

    public String getProductBaseUnitName() {
        return productBaseUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public BigDecimal getProductStock() {
        return productStock;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public String getProductAttribute6() {
        return productAttribute6;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public String getProductBrandName() {
        return productBrandName;
    }
}
