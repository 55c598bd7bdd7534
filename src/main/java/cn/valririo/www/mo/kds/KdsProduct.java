/*
 * Serializable product record with stock, price, barcode, category and supplier fields, plus ten
 * free-form attribute strings. getProductName is its only derived value, joining name and
 * attribute6. equals and hashCode use uid alone, so hash collections hold at most one product per
 * uid. Most fields are boxed types, so absent values stay null and need checks before unboxing,
 * and with no serialVersionUID declared, Java serialization derives one from the class structure.
 */
package cn.valririo.www.mo.kds;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品模型
 */
public class KdsProduct implements Serializable {

    /**
     * Ten string slots declared in text order, attribute10 right after attribute1; of these, only
     * attribute6 is read by other code in this class, in getProductName.
     */
    private String attribute1;
    private String attribute10;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String barcode;
    /**
     * Prices and stock levels are BigDecimal, keeping exact decimal values; each is null until
     * set.
     */
    private BigDecimal buyPrice;
    /**
     * categoryUid and supplierUid are nullable Longs; nothing here checks them against any
     * category or supplier.
     */
    private Long categoryUid;
    private BigDecimal customerPrice;
    private String description;
    /**
     * Flags and counts such as enable, isGift and noStock are boxed Integers, so assigning a null
     * one to an int throws NullPointerException.
     */
    private Integer enable;
    private Integer id;
    private Integer isCaseProduct;
    private Integer isCustomerDiscount;
    private Integer isGift;
    private Integer isPoint;
    private BigDecimal maxStock;
    /**
     * Nothing here checks that minStock is not above maxStock or that stock lies between them.
     */
    private BigDecimal minStock;
    private String name;
    private Integer noStock;
    /**
     * pinyin is a separately stored string; nothing here derives it from name.
     */
    private String pinyin;
    /**
     * productionDate is kept as text and shelfLife as a bare Integer; no date or unit arithmetic
     * happens in this class.
     */
    private String productionDate;
    /**
     * sellPrice and sellPrice2 are two independent prices; getProductName, equals and hashCode
     * ignore both.
     */
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    private Integer shelfLife;
    private BigDecimal stock;
    private Long supplierUid;
    /**
     * The only field used by equals and hashCode.
     */
    private Long uid;
    private Integer userId;
    /**
     * Its accessors are geteShopSellPrice and seteShopSellPrice, with the lowercase e kept right
     * after get and set.
     */
    private BigDecimal eShopSellPrice;

    /**
     * TextUtils.isEmpty treats a null or zero-length attribute6 as empty. Example: name Noodles
     * with attribute6 Large gives Noodles-Large, while attribute6 null or empty gives just
     * Noodles. A null name with attribute6 Large yields the text null-Large through string
     * concatenation.
     */
    public String getProductName() {
        return TextUtils.isEmpty(attribute6) ? name : name + "-" + attribute6;
    }


    public String getAttribute1() {
        return attribute1;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public String getDescription() {
        return description;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsCaseProduct() {
        return isCaseProduct;
    }

    public Integer getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public Integer getIsGift() {
        return isGift;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public String getName() {
        return name;
    }

    public Integer getNoStock() {
        return noStock;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public Integer getShelfLife() {
        return shelfLife;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsCaseProduct(Integer isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public void setIsCustomerDiscount(Integer isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setIsGift(Integer isGift) {
        this.isGift = isGift;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoStock(Integer noStock) {
        this.noStock = noStock;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void seteShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by using uid only, with 0 for a null uid, so all products without a
        // uid share one hash bucket.
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass, not instanceof, so a subclass instance never compares equal to a KdsProduct.
        if (o == null || getClass() != o.getClass()) return false;

        KdsProduct product = (KdsProduct) o;

        // Example: products with uid 42 but different names or prices are equal, and two with a
        // null uid are equal to each other.
        return uid != null ? uid.equals(product.uid) : product.uid == null;
    }
}
