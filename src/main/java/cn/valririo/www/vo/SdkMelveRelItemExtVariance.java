/*
 * Serializable product line of a melve rel record, with product, category, price, discount, remark
 * and unit data plus the quantity fields. Every field has a getter and a setter with no checks.
 * All fields except the int isCustomerDiscount are references that may be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product of a stock transfer. updateStock is the moved quantity in base units, unitQuantity the
 * same in productUnitUid's unit; actualQuantity is what the receiving side counted.
 */
public class SdkMelveRelItemExtVariance implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private String productName;
    private String barcode;
    private Long categoryUid;
    /**
     * BigDecimal prices compare correctly with compareTo but not always with equals: new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ, while
     * compareTo returns 0.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    /**
     * An int here, whereas SdkMelveRelItem keeps a boolean customerDiscount, so moving a value
     * between the two classes needs an explicit int-to-boolean mapping.
     */
    private int isCustomerDiscount;
    private String remarks;
    /**
     * productUnitName is kept beside productUnitUid, and neither setter checks the other, so a
     * caller must keep the two consistent.
     */
    private Long productUnitUid;
    private String productUnitName;
    private BigDecimal unitQuantity;
    /**
     * The quantities are independent BigDecimals, and any difference between them is left to the
     * caller. For example, an updateStock of 10 and an actualQuantity of 9 give 10.subtract(9) =
     * 1. A null in either field must be handled before subtracting.
     */
    private BigDecimal updateStock;
    private BigDecimal actualQuantity;
    /**
     * Another nullable BigDecimal that is set and read on its own; nothing in this class combines
     * it with updateStock or actualQuantity.
     */
    private BigDecimal giftBaseUnitQuantity;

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

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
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

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }

    public void setUnitQuantity(BigDecimal unitQuantity) {
        this.unitQuantity = unitQuantity;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public BigDecimal getGiftBaseUnitQuantity() {
        return giftBaseUnitQuantity;
    }

    public void setGiftBaseUnitQuantity(BigDecimal giftBaseUnitQuantity) {
        this.giftBaseUnitQuantity = giftBaseUnitQuantity;
    }
}
