/*
 * Serializable supplier record that also carries one product's data. For the supplier it holds the
 * name, contact fields, enabled flag and timestamps; for the product it holds the uid, name,
 * barcode, a stock update, four prices, a category, a customer-discount flag and production and
 * expiry dates. The only constructor takes supplierUid, which setSupplierUid can replace later.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSupplier implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * uid and supplierUid are separate fields: the constructor fills supplierUid and leaves uid at
     * 0.
     */
    private long uid;
    private String linkman;
    private String gender;
    private String email;
    private String address;
    private String remarks;
    /**
     * Int flag stored as given; it starts at 0.
     */
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    private String tel;
    private Long productUid;
    private String productName;
    private String barcode;
    /**
     * A double, unlike the BigDecimal prices, so sums of stock values follow floating-point
     * rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004, while the prices keep exact decimals.
     */
    private double updateStock;
    /**
     * The four prices are each null until set, and no relation between them is enforced.
     */
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    private BigDecimal buyPrice;
    private BigDecimal customerPrice;
    private long categoryUid;
    private long supplierUid;
    /**
     * A boolean here, read through isCustomerDiscount; it starts at false.
     */
    private boolean customerDiscount;
    /**
     * The production and expiry dates are strings, so setting them does no date check and no
     * ordering check between the two.
     */
    private String productionDate;
    private String expiryDate;
    /**
     * Read through isDefault(); it starts at false.
     */
    private boolean isDefault;

    /**
     * Sets only supplierUid; every other field keeps its default: null for objects, 0 for numbers
     * and false for booleans.
     */
    public SdkSupplier(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getTel() {
        return tel;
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

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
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

    public boolean isDefault() {
        return isDefault;
    }
}
