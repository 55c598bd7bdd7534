/*
 * Holds one rule record, made of a uid, a name and a type as strings, and forUserId, through plain
 * accessors that store values unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSettlementRule extends Entity {
    private Long uid;
    private String discountName;
    /**
     * A String, so any type code is compared as text; SyncSettlementRuleSelect repeats this field
     * and the name.
     */
    private String discountType;
    private Integer forUserId;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public Integer getForUserId() {
        return forUserId;
    }

    public void setForUserId(Integer forUserId) {
        this.forUserId = forUserId;
    }
}
