/*
 * Records a paid upgrade of a customer's category: the amount and pay method, the guider, cashier
 * and store, and the category names and expiry date around the upgrade. refundState is the only
 * field that can change after construction. canRefund reads it together with upgradePayAmount to
 * decide whether a refund is still possible.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayUpgradeCategoryLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer payMethodCode;
    private String categoryNameAfterUpGrade;
    private String dateTime;
    private long uid;
    private long guiderUid;
    private BigDecimal upgradePayAmount;
    /**
     * A boxed Long, so it may be null; unboxing it unchecked throws NullPointerException.
     */
    private Long customerCategoryUidBeforeUpGrade;
    private long customerUid;
    private String customerExpiryDateBeforeUpGrade;
    private int guiderType;
    private String storeName;
    private String categoryNameBeforeUpGrade;
    private long cahserUid;
    /**
     * canRefund treats null and every value other than 1 as not refunded.
     */
    private Integer refundState;

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public String getCategoryNameAfterUpGrade() {
        return categoryNameAfterUpGrade;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getUid() {
        return uid;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public BigDecimal getUpgradePayAmount() {
        return upgradePayAmount;
    }

    public Long getCustomerCategoryUidBeforeUpGrade() {
        return customerCategoryUidBeforeUpGrade;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public String getCustomerExpiryDateBeforeUpGrade() {
        return customerExpiryDateBeforeUpGrade;
    }

    public int getGuiderType() {
        return guiderType;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCategoryNameBeforeUpGrade() {
        return categoryNameBeforeUpGrade;
    }

    public long getCahserUid() {
        return cahserUid;
    }

    public Integer getRefundState() {
        return refundState;
    }

    public void setRefundState(Integer refundState) {
        this.refundState = refundState;
    }

    /**
     * A paid upgrade can be refunded as long as it has not been refunded yet (refundState 1).
     */
    public boolean canRefund() {
        // A null, zero or negative amount counts as unpaid, so such an entry is never refundable.
        // For example, 0.00 gives signum 0 and paid is false.
        boolean paid = upgradePayAmount != null && upgradePayAmount.signum() > 0;
        // The null check runs first because comparing a null Integer to 1 would unbox it and
        // throw. An amount of 50 returns true when refundState is null or 0, and false when
        // refundState is 1.
        return paid && (refundState == null || refundState != 1);
    }
}
