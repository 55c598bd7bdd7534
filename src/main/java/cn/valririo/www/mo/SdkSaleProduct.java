/*
 * Summarises one sold product: name, category, quantity and amount, barcode, an attribute string,
 * tag quantity and amount, the tag attributes and the product uid. Each field has a plain getter
 * and setter, and no totals are computed.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class SdkSaleProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;
    private String categoryName;
    /**
     * qty and amount are set independently; amount is not derived from qty here.
     */
    private BigDecimal qty;
    private BigDecimal amount;
    private String barcode;
    /**
     * attr is a free string kept apart from the tags list; nothing builds one from the other.
     */
    private String attr;
    /**
     * tagsQty and tagsAmount are stored alongside qty and amount rather than summed from tags.
     */
    private BigDecimal tagsQty;
    private BigDecimal tagsAmount;
    /**
     * The ArrayList is stored and returned by reference, so callers share the same list.
     */
    private ArrayList<SdkProductAttribute> tags;
    private long productUid;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public BigDecimal getTagsQty() {
        return tagsQty;
    }

    public void setTagsQty(BigDecimal tagsQty) {
        this.tagsQty = tagsQty;
    }

    public BigDecimal getTagsAmount() {
        return tagsAmount;
    }

    public void setTagsAmount(BigDecimal tagsAmount) {
        this.tagsAmount = tagsAmount;
    }

    public ArrayList<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(ArrayList<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
