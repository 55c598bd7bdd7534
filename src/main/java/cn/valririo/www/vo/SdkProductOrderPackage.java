/*
 * Keeps the fields of one packaging line of an online order: order and product identifiers,
 * quantity, e-shop, buy and sell prices, totals, discounts, customer price and points, package
 * identifiers, state, refund data and a comment. Besides its accessors, it converts itself into an
 * SdkTicketAddItem. The conversion reads the field values current at call time, so it must run
 * after the setters have filled them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A packaging line (box, bag) of an online product order, as the order carries it and as it is kept
 * locally. isCustomerDiscount is 1 when the customer discount applies, customerDiscount that discount.
 */
public class SdkProductOrderPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private int productOrderId;
    private String orderNo;
    /**
     * A boxed Long, so a line can have no product uid; the ticket conversion turns null into 0.
     */
    private Long productUid;
    private String productName;
    private BigDecimal productQuantity;
    /**
     * Its accessors are getEShopSellPrice and setEShopSellPrice, and this price is not copied onto
     * the ticket item.
     */
    private BigDecimal eShopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    private BigDecimal productTotalProfit;
    private BigDecimal productTotalAmount;
    private BigDecimal productDiscount;
    private int isCustomerDiscount;
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    private boolean customerPoint;
    private BigDecimal usedPoint;
    private String discountTypes;
    private int packageUserId;
    /**
     * Held as a long here, but the ticket item receives it as a String.
     */
    private long packageUid;
    private String packageOptionName;
    /**
     * A boxed Integer, so null means no state was set, unlike the int refundState.
     */
    private Integer state;
    private BigDecimal refundQuantity;
    private int refundState;
    private String comment;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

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

    public BigDecimal getEShopSellPrice() {
        return eShopSellPrice;
    }

    public void setEShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(BigDecimal productDiscount) {
        this.productDiscount = productDiscount;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public boolean isCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(boolean customerPoint) {
        this.customerPoint = customerPoint;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public String getPackageOptionName() {
        return packageOptionName;
    }

    public void setPackageOptionName(String packageOptionName) {
        this.packageOptionName = packageOptionName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The ticket line of this web order package line.
     */
    public SdkTicketAddItem SdkProductOrderPackage2SdkTicketAddItem() {
        // The item receives only product uid, name, quantity, sell and buy price, total amount,
        // total profit, discount, customer price, the customer-discount flag and package uid.
        // Order number, e-shop price, customer discount, points, discount types, package user id,
        // option name, state, refund fields and comment are not set on it.
        SdkTicketAddItem item = new SdkTicketAddItem();
        // For example, a null productUid gives 0L, while 1001 is unboxed to 1001L.
        item.setProductUid(productUid == null ? 0L : productUid);
        item.setName(productName);
        item.setQuantity(productQuantity);
        item.setSellPrice(productSellPrice);
        item.setBuyPrice(productBuyPrice);
        // Amount, profit and discount go over as stored; nothing is recomputed here from quantity
        // and price.
        item.setTotalAmount(productTotalAmount);
        item.setTotalProfit(productTotalProfit);
        item.setDiscount(productDiscount);
        item.setCustomerPrice(customerPrice);
        item.setIsCustomerDiscount(isCustomerDiscount);
        // String.valueOf turns the long into text, so a packageUid that was never set gives "0"
        // and 88 gives "88".
        item.setPackageUid(String.valueOf(packageUid));
        return item;
    }
}
