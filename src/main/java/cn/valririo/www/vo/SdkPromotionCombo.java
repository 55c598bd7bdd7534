/*
 * Describes one product inside a promotion combo: the product and its quantity, an optional option
 * package with a maximum option quantity, the rule and combo group it belongs to, a sort value, a
 * quantity-change flag and an extra amount. It also keeps its own combo name, prices and image
 * path, which can be read here but not set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;

public class SdkPromotionCombo implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkProduct sdkProduct;
    private BigDecimal productQuantity;
    private SyncPromotionOptionPackage syncPromotionOptionPackage;
    /**
     * maxOptionQuantity and isCanModifyQuantity are boxed, so null stands for not configured
     * rather than 0.
     */
    private Integer maxOptionQuantity;
    private long uid;
    /**
     * The rule kept here is a separate reference from the one on sdkPromotionComboGroup; setting
     * one does not change the other.
     */
    private SdkPromotionRule sdkPromotionRule;
    private SdkPromotionComboGroup sdkPromotionComboGroup;
    private int sortValue;
    private Integer isCanModifyQuantity;
    /**
     * comboName, comboPrice, comboPriceMax and defaultImagePath have getters but no setters, so
     * they are null unless the object was deserialized with them. SdkPromotionComboGroup holds
     * settable fields of the same names.
     */
    private String comboName;
    private BigDecimal comboPrice;
    private BigDecimal comboPriceMax;
    private String defaultImagePath;
    private BigDecimal additionMoney;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public SyncPromotionOptionPackage getSyncPromotionOptionPackage() {
        return syncPromotionOptionPackage;
    }

    public Integer getMaxOptionQuantity() {
        return maxOptionQuantity;
    }

    public void setMaxOptionQuantity(Integer maxOptionQuantity) {
        this.maxOptionQuantity = maxOptionQuantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public SdkPromotionComboGroup getSdkPromotionComboGroup() {
        return sdkPromotionComboGroup;
    }

    public void setSdkPromotionComboGroup(SdkPromotionComboGroup sdkPromotionComboGroup) {
        this.sdkPromotionComboGroup = sdkPromotionComboGroup;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public void setIsCanModifyQuantity(Integer isCanModifyQuantity) {
        this.isCanModifyQuantity = isCanModifyQuantity;
    }

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setSyncPromotionOptionPackage(SyncPromotionOptionPackage syncPromotionOptionPackage) {
        this.syncPromotionOptionPackage = syncPromotionOptionPackage;
    }

    public Integer getIsCanModifyQuantity() {
        return isCanModifyQuantity;
    }

    /**
     * Whether the cashier may change the quantity of this combo product; only isCanModifyQuantity
     * 1 allows it, so an unset flag keeps the configured quantity.
     */
    public boolean canModifyQuantity() {
        // The null test comes first because comparing a null Integer with 1 would unbox it and
        // throw NullPointerException. The comparison is numeric, so 1 gives true and null, 0 or 2
        // give false.
        return isCanModifyQuantity != null && isCanModifyQuantity == 1;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }
}
