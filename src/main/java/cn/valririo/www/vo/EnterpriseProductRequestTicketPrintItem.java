/*
 * Describes one line of an enterprise product request ticket: product name, unit, barcode, brand,
 * category and warehouser, quantity and price figures, and the same figures after the order
 * discount. Like its parent ticket it is Serializable and has getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class EnterpriseProductRequestTicketPrintItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;
    private String unitName;
    private BigDecimal quantity;
    /**
     * The class keeps discount, price and amount both plainly and as the AfterOrderDiscount
     * variants below; no code here derives one set from the other, so both sets arrive already
     * filled.
     */
    private BigDecimal discount;
    private BigDecimal price;
    private BigDecimal amount;
    private String barcode;
    private String brandName;
    private String categoryName;
    private String warehouser;
    private BigDecimal discountAfterOrderDiscount;
    private BigDecimal sellPriceAfterOrderDiscount;
    private BigDecimal amountAfterOrderDiscount;
    private String attribute6;

    public String getProductName() {
        return productName;
    }

    public String getUnitName() {
        return unitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getWarehouser() {
        return warehouser;
    }

    public BigDecimal getDiscountAfterOrderDiscount() {
        return discountAfterOrderDiscount;
    }

    public BigDecimal getSellPriceAfterOrderDiscount() {
        return sellPriceAfterOrderDiscount;
    }

    public BigDecimal getAmountAfterOrderDiscount() {
        return amountAfterOrderDiscount;
    }

    public String getAttribute6() {
        return attribute6;
    }
}
