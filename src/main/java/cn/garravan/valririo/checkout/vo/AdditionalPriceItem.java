/*
 * Holds one priced add-on of a basket line, with its discounted price, money and tax. The
 * undiscounted money is the per-line-unit add-on price times the line quantity, rounded with the
 * money rounding mode of the current thread. initDiscounted resets the discounted fields from that
 * money. getMatchKey tells add-ons apart by key, package, price, unit count and flags, but not by
 * quantities or discounted values. clone gives a field-by-field copy.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;

/**
 * An add-on of a basket line (an attribute with a price). quantity is its own count (for
 * fixed price add-ons the total for the line); basketQuantity the line's quantity;
 * basketUnitQty the count per unit of the line; basketPrice the add-on price per line unit.
 */
public class AdditionalPriceItem implements Cloneable {
    private String key;
    private long packageUid;
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal quantity = BigDecimal.ZERO;
    private boolean enjoyDiscount;
    private boolean fixedPrice;
    private BigDecimal basketQuantity = BigDecimal.ZERO;
    /**
     * Defaults to one count per line unit, while every other amount starts at zero.
     */
    private BigDecimal basketUnitQty = BigDecimal.ONE;
    private BigDecimal basketPrice = BigDecimal.ZERO;
    private BigDecimal discountedMoney = BigDecimal.ZERO;
    private BigDecimal discountedPrice = BigDecimal.ZERO;
    private BigDecimal discountedTaxMoney = BigDecimal.ZERO;
    private BigDecimal discountedTaxPrice = BigDecimal.ZERO;
    private ProductAttrPackPartRule partRule;

    /** Undiscounted money of the add-on for the whole line. */
    public BigDecimal getMoney() {
        // Uses basketPrice and basketQuantity, not price and quantity: a basketPrice of 1.50 on a
        // line of 3 gives 4.50, rounded to two decimals with the money mode of the current thread.
        return NumberUtil.getMoneyAfterRound(basketPrice.multiply(basketQuantity));
    }

    /**
     * Leaves out quantity, basketQuantity, basketPrice and the discounted values, so two add-ons
     * that differ only in those give the same key.
     */
    public String getMatchKey() {
        return key + ":" + packageUid + ":" + NormalBasketItem.handelDecimal2String(price) + ":"
                + NormalBasketItem.handelDecimal2String(basketUnitQty) + ":" + enjoyDiscount + ":" + fixedPrice;
    }

    /** Back to the undiscounted price and money, tax cleared. */
    public void initDiscounted() {
        // The discounted price starts at the per-line-unit price and the discounted money at
        // getMoney, so with no discount applied the two pairs agree.
        discountedPrice = basketPrice;
        discountedMoney = getMoney();
        discountedTaxMoney = BigDecimal.ZERO;
        discountedTaxPrice = BigDecimal.ZERO;
    }

    @Override
    public AdditionalPriceItem clone() {
        try {
            // Copies each field as it is. The BigDecimal values cannot change, so sharing them
            // lets neither copy alter the other, but partRule is the same object in both copies.
            return (AdditionalPriceItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public BigDecimal getBasketPrice() {
        return basketPrice;
    }

    public BigDecimal getBasketQuantity() {
        return basketQuantity;
    }

    public BigDecimal getBasketUnitQty() {
        return basketUnitQty;
    }

    public BigDecimal getDiscountedMoney() {
        return discountedMoney;
    }

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public BigDecimal getDiscountedTaxMoney() {
        return discountedTaxMoney;
    }

    public BigDecimal getDiscountedTaxPrice() {
        return discountedTaxPrice;
    }

    public String getKey() {
        return key;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public ProductAttrPackPartRule getPartRule() {
        return partRule;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public boolean isEnjoyDiscount() {
        return enjoyDiscount;
    }

    public boolean isFixedPrice() {
        return fixedPrice;
    }

    public void setBasketPrice(BigDecimal basketPrice) {
        this.basketPrice = basketPrice;
    }

    public void setBasketQuantity(BigDecimal basketQuantity) {
        this.basketQuantity = basketQuantity;
    }

    public void setBasketUnitQty(BigDecimal basketUnitQty) {
        this.basketUnitQty = basketUnitQty;
    }

    public void setDiscountedMoney(BigDecimal discountedMoney) {
        this.discountedMoney = discountedMoney;
    }

    public void setDiscountedPrice(BigDecimal discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setDiscountedTaxMoney(BigDecimal discountedTaxMoney) {
        this.discountedTaxMoney = discountedTaxMoney;
    }

    public void setDiscountedTaxPrice(BigDecimal discountedTaxPrice) {
        this.discountedTaxPrice = discountedTaxPrice;
    }

    public void setEnjoyDiscount(boolean enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public void setFixedPrice(boolean fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public void setPartRule(ProductAttrPackPartRule partRule) {
        this.partRule = partRule;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
