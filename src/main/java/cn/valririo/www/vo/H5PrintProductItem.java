/*
 * Describes one product line for an H5 print template, with every value, price, quantity and
 * amounts included, already held as text.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class H5PrintProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * comboUid is a public field with no getter, unlike the private fields below, so it is read
     * and written directly and is null when unset.
     */
    public String comboUid;
    private String barcode;
    private String productName;
    private String specification;
    private String price;
    private String num;
    private String totalAmount;
    /**
     * Price appears several ways: price, dstPrice, priceWithoutTax, and originalItemAmount beside
     * totalAmount; the class relates none of them, so each must arrive already consistent with the
     * others.
     */
    private String dstPrice;
    private String discount;
    private String colorSizes;
    private String guider;
    private String productUnit;
    private String taxFee;
    private String priceWithoutTax;
    private String originalItemAmount;
    private String attributeName;
    private String comboInfo;

    public String getBarcode() {
        return barcode;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpecification() {
        return specification;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDstPrice() {
        return dstPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getColorSizes() {
        return colorSizes;
    }

    public String getGuider() {
        return guider;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public String getTaxFee() {
        return taxFee;
    }

    public String getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public String getOriginalItemAmount() {
        return originalItemAmount;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getComboInfo() {
        return comboInfo;
    }
}
