/*
 * A product line with a name, prices, quantity, subtotal, unit, flags, tags, flavor, image paths,
 * an id and a discount, all public and mutable. No value is derived here: subtotal is stored as
 * given, so changing quantity or price leaves it unchanged. Every BigDecimal starts as null, not
 * zero.
 */
package cn.valririo.www.otto.data;

import java.math.BigDecimal;
import java.util.HashMap;

public class CDProduct {
    public String name;
    public BigDecimal price;
    /**
     * Kept separately from price; nothing here checks that it is lower than or equal to price.
     */
    public BigDecimal discountedSellPrice;
    public BigDecimal quantity;
    public BigDecimal subtotal;
    /**
     * weighting and counting are independent booleans, and nothing here stops both from being
     * true.
     */
    public boolean weighting;
    public boolean counting;
    public String unitName;
    /**
     * Its accessors are getIsDiscount and setIsDiscount, not isDiscount.
     */
    public boolean isDiscount;
    /**
     * The setter keeps the caller's map, so changes to that map show up here.
     */
    public HashMap<String, BigDecimal> originalTags;
    public String flavor;
    /**
     * scaleProduct, id, discount and miniImgPath have setters only, so they are read through the
     * public fields.
     */
    public boolean scaleProduct;
    public String imgPath;
    public long id;
    public BigDecimal discount;
    public String miniImgPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public boolean isWeighting() {
        return weighting;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    public boolean isCounting() {
        return counting;
    }

    public void setCounting(boolean counting) {
        this.counting = counting;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public boolean getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        this.isDiscount = isDiscount;
    }

    public HashMap<String, BigDecimal> getOriginalTags() {
        return originalTags;
    }

    public void setOriginalTags(HashMap<String, BigDecimal> originalTags) {
        this.originalTags = originalTags;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setScaleProduct(boolean scaleProduct) {
        this.scaleProduct = scaleProduct;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setMiniImgPath(String miniImgPath) {
        this.miniImgPath = miniImgPath;
    }
}
