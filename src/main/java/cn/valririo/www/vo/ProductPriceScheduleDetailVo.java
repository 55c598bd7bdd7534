/*
 * A row for one product's scheduled price, with name, barcode, current sell price, preset price
 * and execution time, as mutable state without logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductPriceScheduleDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;
    private String productBarcode;
    /**
     * Both prices are BigDecimal and can be null. Compare them with compareTo, since equals treats
     * 1.0 and 1.00 as different and would report a change where there is none.
     */
    private BigDecimal oldSellPrice;
    private BigDecimal presetPrice;
    /**
     * Kept as a string and never parsed here, so its format is whatever the caller supplies.
     */
    private String executionTime;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldSellPrice() {
        return oldSellPrice;
    }

    public void setOldSellPrice(BigDecimal oldSellPrice) {
        this.oldSellPrice = oldSellPrice;
    }

    public BigDecimal getPresetPrice() {
        return presetPrice;
    }

    public void setPresetPrice(BigDecimal presetPrice) {
        this.presetPrice = presetPrice;
    }

    public String getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(String executionTime) {
        this.executionTime = executionTime;
    }
}
