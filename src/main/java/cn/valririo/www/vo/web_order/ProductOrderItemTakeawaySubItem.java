/*
 * A sub-line of an order line, held in Item's orderItemTakeawaySubItems list. It carries product
 * data, quantity, chosen attributes, prices, totals, discount fields and ids tying it to an order
 * and an order line. It is plain state with a getter and setter per field, and the setters store
 * references as given.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductOrderItemTakeawaySubItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;
    private BigDecimal productQuantity;
    /**
     * The setter keeps the caller's list, so later changes by the caller show here. Item.clone
     * copies neither this list nor the sub-item.
     */
    private List<ItemAttribute> attributes;
    /**
     * id, productOrderId and productOrderItemId are primitive longs, so each reads 0 when never
     * set and 0 cannot be told apart from absent. productUid is a nullable Long instead.
     */
    private long id;
    private long productOrderId;
    private Long productUid;
    private String productBarcode;
    private String comment;
    /**
     * Separate from eShopSellPrice below: each has its own accessors, and setting one leaves the
     * other unchanged.
     */
    private BigDecimal productEShopSellPrice;
    private BigDecimal productBuyPrice;
    /**
     * Stored as given, not computed from quantity and price in this class.
     */
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private BigDecimal manualDiscount;
    /**
     * Held as one String; this class does not split or parse it.
     */
    private String discountTypes;
    private long productOrderItemId;
    /**
     * Kept next to productEShopSellPrice and eShopSellPrice; no price here is derived from
     * another.
     */
    private BigDecimal productSellPrice;
    /**
     * Its accessors are geteShopSellPrice and seteShopSellPrice, with a lowercase e after get and
     * set.
     */
    private BigDecimal eShopSellPrice;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }

    public void seteShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }
}
