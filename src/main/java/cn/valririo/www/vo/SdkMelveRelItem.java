/*
 * Serializable product line with product, price, stock, category, supplier and date details. It
 * holds a productUid, productName and barcode, an updateStock amount, sellPrice, sellPrice2,
 * buyPrice and customerPrice, a categoryUid and supplierUid, a customerDiscount flag, production
 * and expiry dates as strings, a uid and an isDefault flag. Every field except uid and isDefault
 * has a setter, so those two can only be read from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkMelveRelItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private String productName;
    private String barcode;
    /**
     * A double, unlike the BigDecimal prices, so decimal amounts are held in binary floating
     * point. For example, adding 0.1 and 0.2 gives 0.30000000000000004 rather than 0.3.
     * BigDecimal.valueOf turns the value into an exact decimal for sums.
     */
    private double updateStock;
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    private BigDecimal buyPrice;
    private BigDecimal customerPrice;
    /**
     * A primitive that reads 0 when unset, while productUid and supplierUid are boxed Longs that
     * can be null.
     */
    private long categoryUid;
    private Long supplierUid;
    private boolean customerDiscount;
    /**
     * Both dates are plain strings; nothing here parses them or checks that productionDate comes
     * before expiryDate.
     */
    private String productionDate;
    private String expiryDate;
    private long uid;
    /**
     * Only readable through isDefault(); no setter exists, so it stays false unless it is set by
     * something other than this class's methods.
     */
    private boolean isDefault;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public double getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(double updateStock) {
        this.updateStock = updateStock;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public boolean isCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(boolean customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getUid() {
        return uid;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
