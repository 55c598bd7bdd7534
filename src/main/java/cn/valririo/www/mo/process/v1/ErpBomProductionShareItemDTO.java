/*
 * Holds one material line of a shared product, with the material's name, unit and quantity, each
 * set and read through plain accessors.
 */
package cn.valririo.www.mo.process.v1;

import java.math.BigDecimal;

public class ErpBomProductionShareItemDTO {

    /**
     * 物料名称
     */
    private String productName;

    /**
     * 物料规格
     */
    private String productUnitName;

    /**
     * 物料申领数量
     */
    private BigDecimal quantity;

    public String getProductName() {
        return productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    /**
     * No computation happens here; the quantity is whatever the caller set and may be null.
     */
    public BigDecimal getQuantity() {
        return quantity;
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
