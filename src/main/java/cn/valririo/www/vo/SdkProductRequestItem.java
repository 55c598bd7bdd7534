/*
 * Describes one line of a product request: which product, how much, from which supplier, its name
 * and attributes, its buy, sell and unit prices, and the unit it is counted in. It also holds a
 * sorting quantity and unit and the ids that tie it to its request and user. The constructor fixes
 * the product identity and prices, while quantities, units and ids are filled in afterwards
 * through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkProductRequestItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Product, unit and supplier uids are boxed Long, so null means not given. The request, item,
     * sorting unit and user ids are primitives that read 0 when unset.
     */
    private Long productUid;
    private BigDecimal quantity;
    private String productName;
    private Long productUnitUid;
    private String productUnitName;
    private BigDecimal productBuyPrice;
    private BigDecimal productUnitPrice;
    private long requestUid;
    private Long supplierUid;
    private String productAttr1;
    private String productAttr2;
    private BigDecimal productSellPrice;
    private long productRequestId;
    private long productRequestItemId;
    /**
     * sortingQty and sortingProductUnitUid are kept apart from quantity and productUnitUid, so a
     * line can hold a sorted amount in a different unit from the requested one.
     */
    private BigDecimal sortingQty;
    private long sortingProductUnitUid;
    private long userId;
    /**
     * No constructor or setter here assigns this list, so for items built with the constructor it
     * stays null unless filled by deserialization; check for null before iterating.
     */
    private List<ProductRequestAllocationItem> productRequestAllocationItemList;

    /**
     * Buy and sell prices, name, attributes and supplier have getters only, so the values passed
     * here stay fixed for the item's life. productUnitPrice is set separately through its own
     * setter.
     */
    public SdkProductRequestItem(Long productUid, BigDecimal quantity, Long supplierUid, String productName, String productAttr1, String productAttr2, BigDecimal productBuyPrice, BigDecimal productSellPrice) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.supplierUid = supplierUid;
        this.productName = productName;
        this.productAttr1 = productAttr1;
        this.productAttr2 = productAttr2;
        this.productBuyPrice = productBuyPrice;
        this.productSellPrice = productSellPrice;
    }

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public long getRequestUid() {
        return requestUid;
    }

    public void setRequestUid(long requestUid) {
        this.requestUid = requestUid;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public String getProductAttr1() {
        return productAttr1;
    }

    public String getProductAttr2() {
        return productAttr2;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public long getProductRequestId() {
        return productRequestId;
    }

    public void setProductRequestId(long productRequestId) {
        this.productRequestId = productRequestId;
    }

    public long getProductRequestItemId() {
        return productRequestItemId;
    }

    public void setProductRequestItemId(long productRequestItemId) {
        this.productRequestItemId = productRequestItemId;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<ProductRequestAllocationItem> getProductRequestAllocationItemList() {
        return productRequestAllocationItemList;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }
}
