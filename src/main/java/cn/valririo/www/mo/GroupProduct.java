/*
 * One product group: a main product, the products in the group, the group's quantity, subtotal,
 * original price, name, type and uid, plus a quantity, promotion combo group, product, tags,
 * remarks and a nested GroupProduct. Only qty, mainProduct, groupQty, promotionComboGroup and
 * comboGroupOptional have setters. The other fields keep their defaults unless reflection or
 * deserialization fills them.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GroupProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private Product mainProduct;
    private List<Product> groupProducts;
    /**
     * Quantities and amounts are BigDecimal and null until set, so any arithmetic on them needs a
     * null check first.
     */
    private BigDecimal groupQty;
    private BigDecimal groupSubtotal;
    private String groupName;
    private BigDecimal groupOriginalPrice;
    private String groupType;
    /**
     * A primitive long, so it reads 0 when unset.
     */
    private long groupUid;
    private BigDecimal qty;
    private SdkPromotionComboGroup promotionComboGroup;
    private SdkProduct sdkProduct;
    private List<SdkProductAttribute> tags;
    private String remarks;
    /**
     * Holds another GroupProduct, so groups can nest. Java serialization writes the nested object
     * together with this one, and handles a reference back to an earlier object without looping.
     */
    private GroupProduct groupProduct;
    private boolean comboGroupOptional;

    public Product getMainProduct() {
        return mainProduct;
    }

    public List<Product> getGroupProducts() {
        return groupProducts;
    }

    public BigDecimal getGroupQty() {
        return groupQty;
    }

    public BigDecimal getGroupSubtotal() {
        return groupSubtotal;
    }

    public String getGroupName() {
        return groupName;
    }

    public BigDecimal getGroupOriginalPrice() {
        return groupOriginalPrice;
    }

    public String getGroupType() {
        return groupType;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public SdkPromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public String getRemarks() {
        return remarks;
    }

    public GroupProduct getGroupProduct() {
        return groupProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    public void setGroupQty(BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public void setPromotionComboGroup(SdkPromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }

    /**
     * A boolean getter named with get rather than is. It returns false until set.
     */
    public boolean getComboGroupOptional() {
        return comboGroupOptional;
    }

    public void setComboGroupOptional(boolean comboGroupOptional) {
        this.comboGroupOptional = comboGroupOptional;
    }
}
