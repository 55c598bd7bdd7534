/*
 * Holds a product's original sell price and three totals: tax, price with tax and price without
 * tax. Only the totals have setters. The class computes none of them and does not check that the
 * total with tax equals the total without tax plus the tax. Values of 113, 100 and 13 agree, but
 * any three are accepted.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductExtPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal originalSellPrice;
    private BigDecimal totalOriginalTaxPrice;
    private BigDecimal totalOriginalPriceWithTax;
    private BigDecimal totalOriginalPriceWithoutTax;

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public BigDecimal getTotalOriginalTaxPrice() {
        return totalOriginalTaxPrice;
    }

    public void setTotalOriginalTaxPrice(BigDecimal totalOriginalTaxPrice) {
        this.totalOriginalTaxPrice = totalOriginalTaxPrice;
    }

    public BigDecimal getTotalOriginalPriceWithTax() {
        return totalOriginalPriceWithTax;
    }

    public void setTotalOriginalPriceWithTax(BigDecimal totalOriginalPriceWithTax) {
        this.totalOriginalPriceWithTax = totalOriginalPriceWithTax;
    }

    public BigDecimal getTotalOriginalPriceWithoutTax() {
        return totalOriginalPriceWithoutTax;
    }

    public void setTotalOriginalPriceWithoutTax(BigDecimal totalOriginalPriceWithoutTax) {
        this.totalOriginalPriceWithoutTax = totalOriginalPriceWithoutTax;
    }
}
