/*
 * Holds one customer category as a serializable value: a uid, a name, a discount, a purchase
 * amount, a point flag, enable and pay-upgrade flags, and an image path. The static from method
 * copies a SyncCustomercategory into a new instance. Each null Integer or Long from the source
 * becomes 0 so that the primitive fields can hold it, while BigDecimal and String values are
 * copied as they are and may stay null. Equality and hashing use uid alone.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long uid;
    private BigDecimal discount;
    private int payUpgrade;
    /**
     * Boxed, but from always stores a number here; only setIsPoint can put null back.
     */
    private Integer isPoint;
    private BigDecimal purchaseAmount;
    private int enable;
    private String defaultImagePath;

    public SdkCustomerCategory(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getPayUpgrade() {
        return payUpgrade;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public int getEnable() {
        return enable;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    /**
     * Callers that add or compare amounts get 0 in place of a null purchaseAmount, while
     * getPurchaseAmount still returns the raw value.
     */
    public BigDecimal getPurchaseAmountOrZero() {
        return purchaseAmount == null ? BigDecimal.ZERO : purchaseAmount;
    }

    public static SdkCustomerCategory from(SyncCustomercategory category) {
        // A null source uid becomes 0L, so several categories that lack a uid all compare equal to
        // each other.
        SdkCustomerCategory sdkCategory = new SdkCustomerCategory(category.getUid() == null ? 0L : category.getUid());
        sdkCategory.name = category.getName();
        sdkCategory.discount = category.getDiscount();
        sdkCategory.isPoint = category.getIsPoint() == null ? 0 : category.getIsPoint();
        sdkCategory.enable = category.getEnable() == null ? 0 : category.getEnable();
        sdkCategory.payUpgrade = category.getPayUpgrade() == null ? 0 : category.getPayUpgrade();
        sdkCategory.purchaseAmount = category.getPurchaseAmount();
        sdkCategory.defaultImagePath = category.getDefaultImagePath();
        return sdkCategory;
    }

    /**
     * uid feeds equals and hashCode, so changing it on an instance already held in a HashSet or
     * used as a HashMap key leaves that instance under the wrong hash.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /** Two categories are the same level when their uid is (the cloud sends new objects each time). */
    @Override
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass() && uid == ((SdkCustomerCategory) o).uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
