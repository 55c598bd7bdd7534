/*
 * Mutable bean that pairs a product, by uid and barcode, with its current, old and customer prices
 * and a unit name. Each field has a plain getter and setter, and none is derived from another.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCurrentPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * productUid reads 0 when not set, while the barcode and the prices read null.
     */
    private long productUid;
    private String productBarcode;
    /**
     * Prices are BigDecimal. BigDecimal.equals also compares scale, so 1.0 and 1.00 differ, and
     * compareTo is the test for equal amounts.
     */
    private BigDecimal currentPrice;
    private BigDecimal oldPrice;
    private BigDecimal customerPrice;
    private String unitName;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
