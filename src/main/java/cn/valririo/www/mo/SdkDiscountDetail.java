/*
 * Describes one applied discount: discountType and type strings, an amount and a total amount, a
 * rate, a credential amount and total, the rule and promotion rule uids, a promotion rule user id,
 * discount info text and a privilege card item id. promotionRuleUid is only readable and
 * discountInfo only writable through these methods; the other fields have get/set pairs.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkDiscountDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * discountType and type are separate strings with their own setters, so setting one leaves the
     * other unchanged.
     */
    private String discountType;
    /**
     * Kept apart from discountTotalAmount; this class does not derive either one from the other.
     */
    private BigDecimal discountAmount;
    private BigDecimal discountTotalAmount;
    /**
     * Stored as given with no range check.
     */
    private BigDecimal discountRate;
    private BigDecimal credentialAmount;
    private BigDecimal credentialTotalAmount;
    private long discountRuleUid;
    private long promotionRuleUserId;
    /**
     * Reads 0 unless it is filled reflectively, for instance by deserialization.
     */
    private long promotionRuleUid;
    private String type;
    /**
     * Has no getter, but it still serializes with the object.
     */
    private String discountInfo;
    /**
     * A primitive long, so an unset card item id reads 0.
     */
    private long customerPrivilegeCardItemId;

    public String getDiscountType() {
        return discountType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public BigDecimal getCredentialAmount() {
        return credentialAmount;
    }

    public void setCredentialAmount(BigDecimal credentialAmount) {
        this.credentialAmount = credentialAmount;
    }

    public BigDecimal getCredentialTotalAmount() {
        return credentialTotalAmount;
    }

    public void setCredentialTotalAmount(BigDecimal credentialTotalAmount) {
        this.credentialTotalAmount = credentialTotalAmount;
    }

    public long getDiscountRuleUid() {
        return discountRuleUid;
    }

    public void setDiscountRuleUid(long discountRuleUid) {
        this.discountRuleUid = discountRuleUid;
    }

    public long getPromotionRuleUserId() {
        return promotionRuleUserId;
    }

    public void setPromotionRuleUserId(long promotionRuleUserId) {
        this.promotionRuleUserId = promotionRuleUserId;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getType() {
        return type;
    }

    public long getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public void setCustomerPrivilegeCardItemId(long customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }
}
