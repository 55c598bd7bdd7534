/*
 * Holds one record of a uid, a user id, a BigDecimal option quantity, a name and an order, each
 * through a plain getter and setter with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionOptionPackage extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * A BigDecimal, so fractional quantities can be stored and equals compares scale; nothing here
     * rejects zero or negative values.
     */
    private BigDecimal optionQuantity;
    private String packageName;
    /**
     * An Integer that can be null; nothing keeps it unique across packages.
     */
    private Integer packageOrder;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getPackageOrder() {
        return packageOrder;
    }

    public void setPackageOrder(Integer packageOrder) {
        this.packageOrder = packageOrder;
    }
}
