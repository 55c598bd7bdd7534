/*
 * Base online order line: product id and name, quantity, sell and e-shop prices, total amount and
 * profit, state, chosen attributes and a package uid. All of it is plain state behind getters and
 * setters that store references as given. Item extends it and replaces the totalAmount accessors.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A line of an online product order: product, quantity, prices and the attributes chosen.
 */
public class ProductOrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private String productName;
    private BigDecimal productQuantity;
    /**
     * ProductOrderAddItem.fromProductOrderItem prefers this price over Item's productPrice
     * whenever it is not null.
     */
    private BigDecimal productSellPrice;
    private BigDecimal eshopSellPrice;
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    /**
     * Nullable Integer, null when never set.
     */
    private Integer state;
    /**
     * Stored by reference; Item.clone is what gives a copy its own list.
     */
    private List<ItemAttribute> attributes;
    /**
     * Primitive, so 0 when never set.
     */
    private long productPackageUid;
    /**
     * Transient, so Java serialization skips it and it reads null after deserialization. On an
     * Item the overriding accessors use Item's own field, so this one is not reached there.
     */
    private transient BigDecimal totalAmount;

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

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductPackageUid(long productPackageUid) {
        this.productPackageUid = productPackageUid;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
