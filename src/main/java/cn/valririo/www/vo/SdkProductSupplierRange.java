/*
 * Links a product to a supplier with the supplier's current and last buy prices and a default
 * flag. It also carries product details such as name, barcode, stock update, sell prices, customer
 * price, category, discount flag, and production and expiry dates. The constructor sets the
 * product, supplier, source, prices, default flag and times; the product details are then filled
 * through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductSupplierRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private long supplierUid;
    private BigDecimal buyPrice;
    /**
     * lastBuyPrice and isDefault have getters but no setters, so they keep the values given to the
     * constructor.
     */
    private BigDecimal lastBuyPrice;
    private int isDefault;
    private long productUid;
    private String productName;
    private String barcode;
    /**
     * updateStock is a double while every price here is a BigDecimal, so stock values carry binary
     * floating-point rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double updateStock;
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    private BigDecimal customerPrice;
    private long categoryUid;
    private boolean customerDiscount;
    private String productionDate;
    private String expiryDate;
    /**
     * uid is set neither by the constructor nor by any setter, so it reads 0 unless the object was
     * deserialized with a value.
     */
    private long uid;
    private int userId;
    private int sourceType;
    private String dateTime;
    private String sysUpdateTime;

    /**
     * The userId, sourceType, dateTime and sysUpdateTime passed here have no getters in this
     * class; they travel with the object through serialization.
     */
    public SdkProductSupplierRange(int userId, long productUid, long supplierUid, int sourceType, BigDecimal lastBuyPrice, BigDecimal buyPrice, int isDefault, String dateTime, String sysUpdateTime) {
        this.userId = userId;
        this.productUid = productUid;
        this.supplierUid = supplierUid;
        this.sourceType = sourceType;
        this.lastBuyPrice = lastBuyPrice;
        this.buyPrice = buyPrice;
        this.isDefault = isDefault;
        this.dateTime = dateTime;
        this.sysUpdateTime = sysUpdateTime;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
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
}
