/*
 * Holds one record made of a product uid, a BigDecimal quantity, several other uids, an extra
 * money amount and two integers. Every accessor stores or returns its field as is, with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionCombo extends Entity {
    private Long uid;
    private Long promotionRuleUid;
    private Long productUid;
    /**
     * A BigDecimal rather than an integer, so fractional quantities such as 0.5 can be stored. Its
     * scale is kept, so 2 and 2.0 are not equal under equals, though compareTo returns 0.
     */
    private BigDecimal productQuantity;
    private Long promotionComboGroupUid;
    /**
     * promotionComboGroupUid and promotionOptionPackageUid are independent fields; this class
     * requires neither and does not stop both being set.
     */
    private Long promotionOptionPackageUid;
    private BigDecimal additionMoney;
    /**
     * sortValue and maxOptionQuantity are Integer wrappers, so an unset value reads back as null.
     * Unboxing that null into an int would throw NullPointerException.
     */
    private Integer sortValue;
    private Integer maxOptionQuantity;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public Long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(Long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public Long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public void setPromotionOptionPackageUid(Long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }

    public BigDecimal getAdditionMoney() {
        return additionMoney;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public Integer getMaxOptionQuantity() {
        return maxOptionQuantity;
    }

    public void setMaxOptionQuantity(Integer maxOptionQuantity) {
        this.maxOptionQuantity = maxOptionQuantity;
    }
}
