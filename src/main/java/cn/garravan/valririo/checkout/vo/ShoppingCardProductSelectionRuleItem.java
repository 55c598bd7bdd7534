/*
 * One row of a product selection rule. entityType and entityKey name what the row covers,
 * includeType is an int whose values are not interpreted here, and productSelectionRuleUid points
 * back to the owning rule by uid.
 */
package cn.garravan.valririo.checkout.vo;

public class ShoppingCardProductSelectionRuleItem {
    private long uid;
    private long productSelectionRuleUid;
    private String entityType;
    private long entityKey;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int includeType;

    public long getEntityKey() {
        return entityKey;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getIncludeType() {
        return includeType;
    }

    public long getProductSelectionRuleUid() {
        return productSelectionRuleUid;
    }

    public long getUid() {
        return uid;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public void setProductSelectionRuleUid(long productSelectionRuleUid) {
        this.productSelectionRuleUid = productSelectionRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
