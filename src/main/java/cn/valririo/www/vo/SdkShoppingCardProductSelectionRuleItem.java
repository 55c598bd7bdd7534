/*
 * Serializable entry of a product selection rule: it points back to the rule through
 * productSelectionRuleUid and names one entity by type and key, with an include type.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkShoppingCardProductSelectionRuleItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private long productSelectionRuleUid;
    private String entityType;
    /**
     * Primitive long, so an unset key reads as 0 and cannot be told apart from a real key of 0.
     */
    private long entityKey;
    /**
     * Int with no meaning given to its values inside this class; it starts at 0.
     */
    private int includeType;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductSelectionRuleUid(long productSelectionRuleUid) {
        this.productSelectionRuleUid = productSelectionRuleUid;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public long getUid() {
        return uid;
    }

    public int getIncludeType() {
        return includeType;
    }

    public long getProductSelectionRuleUid() {
        return productSelectionRuleUid;
    }
}
