/*
 * Carries one product record as mutable fields on top of Entity, covering prices, stock levels,
 * descriptive text, generic attribute slots and Integer flags. The accessors store and return
 * values unchanged, so no field is derived from another. For example, changing stock does not
 * touch maxStock, minStock or updatedDatetime, and any consistency between fields is left to
 * whoever fills the object.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProduct extends Entity {
    /**
     * The product's own key is a Long; categoryUid and supplierUid are further Long values, and no
     * lookup or existence check is made on them here.
     */
    private Long uid;
    private Long categoryUid;
    private Long supplierUid;
    private String name;
    private String barcode;
    /**
     * Prices are BigDecimal, so decimal amounts are exact, but equals also compares scale: 9.9 and
     * 9.90 are not equal under equals, while compareTo returns 0 for them.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    /**
     * stock, maxStock and minStock are independent BigDecimals that can hold fractional
     * quantities; nothing keeps minStock ≤ stock ≤ maxStock, so minStock 10 with maxStock 5 is
     * accepted as is.
     */
    private BigDecimal stock;
    private BigDecimal maxStock;
    private BigDecimal minStock;
    /**
     * pinyin is stored separately from name; setName does not update it, so the two can drift
     * apart if only one is set.
     */
    private String pinyin;
    private BigDecimal sellPrice2;
    /**
     * customerPrice is a String, unlike the BigDecimal prices around it; turning it into a
     * BigDecimal with new BigDecimal(text) throws NumberFormatException for non-numeric text or
     * null.
     */
    private String customerPrice;
    /**
     * productionDate is text and shelfLife an Integer; no expiry is computed from them in this
     * class.
     */
    private String productionDate;
    private Integer shelfLife;
    /**
     * attribute1 to attribute4 are untyped free-text slots; attribute5 to attribute10 follow
     * further down and behave the same way.
     */
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    /**
     * isPoint, isCustomerDiscount and enable are boxed Integers rather than booleans, so they can
     * be null or hold any int value; unboxing null throws NullPointerException.
     */
    private Integer isPoint;
    private Integer isCustomerDiscount;
    private Integer enable;
    private String description;
    /**
     * Both timestamps are plain Strings set only through their setters; nothing updates
     * updatedDatetime when another field changes.
     */
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * These three flags are Integers and are subject to the same null-unboxing rule as the flags
     * above.
     */
    private Integer isGift;
    private Integer isCaseProduct;
    private Integer noStock;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getStock() {
        return stock;
    }

    /**
     * BigDecimal is immutable, so storing the caller's instance means later arithmetic by the
     * caller produces new objects and cannot change this product's stock.
     */
    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public String getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(String customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public Integer getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public Integer getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(Integer isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public Integer getIsGift() {
        return isGift;
    }

    public void setIsGift(Integer isGift) {
        this.isGift = isGift;
    }

    public Integer getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(Integer isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public Integer getNoStock() {
        return noStock;
    }

    public void setNoStock(Integer noStock) {
        this.noStock = noStock;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }
}
