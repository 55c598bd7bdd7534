/*
 * Holds one entry of a prepaid card's product selection: the owning rule uid, an entity type and
 * key naming what the entry covers, and includeType. PrepaidCardRule reads includeType 1 as an
 * include and any other value as an exception.
 */
package cn.garravan.valririo.checkout.domain;

public class PrepaidCardProductSelectionRuleItem {
    private long ruleUid;
    private String entityType;
    private long entityKey;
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

    public long getRuleUid() {
        return ruleUid;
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

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }
}
