package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductOrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private BigDecimal productQuantity;
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private BigDecimal productSellPrice;
    private BigDecimal eshopSellPrice;
    private Integer state;
    private String productName;
    private List<ItemAttribute> attributes;
    private long productPackageUid;

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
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

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public BigDecimal getEshopSellPrice() {
        return eshopSellPrice;
    }

    public void setEshopSellPrice(BigDecimal eshopSellPrice) {
        this.eshopSellPrice = eshopSellPrice;
    }

    public Integer getState() {
        return state;
    }

    public String getProductName() {
        return productName;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public long getProductPackageUid() {
        return productPackageUid;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }
}
