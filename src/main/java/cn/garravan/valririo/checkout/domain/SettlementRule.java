/*
 * Holds one settlement rule as a uid, a discount name and a discount type string, with no logic
 * beyond getters and setters.
 */
package cn.garravan.valririo.checkout.domain;

public class SettlementRule {
    private long uid;
    private String discountName;
    /**
     * Free text; nothing here checks it.
     */
    private String discountType;

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountType() {
        return discountType;
    }

    public long getUid() {
        return uid;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
