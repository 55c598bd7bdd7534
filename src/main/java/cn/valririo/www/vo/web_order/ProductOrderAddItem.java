/*
 * Filled by the static fromProductOrderItem, which copies selected fields from an Item.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A line of a web order as handed to a delivery platform.
 */
public class ProductOrderAddItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private String productName;
    private String productBarcode;
    private BigDecimal productQuantity;
    private BigDecimal productPrice;
    private BigDecimal productTotalAmount;
    private int isNeedPackage;

    /**
     * item must not be null. isNeedPackage comes from the argument, and the item's own
     * isNeedPackage field is not read.
     */
    public static ProductOrderAddItem fromProductOrderItem(Item item, int isNeedPackage) {
        ProductOrderAddItem addItem = new ProductOrderAddItem();
        addItem.productUid = item.getProductUid();
        addItem.productName = item.getProductName();
        addItem.productBarcode = item.getProductBarcode();
        addItem.productQuantity = item.getProductQuantity();
        // The sell price wins when set: a sell price of 12.50 and a price of 15.00 give 12.50,
        // while a null sell price gives 15.00.
        addItem.productPrice = item.getProductSellPrice() != null ? item.getProductSellPrice() : item.getProductPrice();
        addItem.productTotalAmount = item.getProductTotalAmount();
        addItem.isNeedPackage = isNeedPackage;
        return addItem;
    }
}
