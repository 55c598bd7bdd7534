/*
 * Holds one product-selection setting for a shopping card rule, keyed by uid and userId, and
 * points to the rule through shoppingCardRuleUid.
 */
package cn.garravan.valririo.sync.entity;

public class SyncShoppingCardProductSelectionRule extends Entity {
    private Long uid;
    private Integer userId;
    private Long shoppingCardRuleUid;
    /**
     * An Integer, not a boolean, so the accessor is getIsIncludeAll and the bean property is named
     * isIncludeAll; null is possible.
     */
    private Integer isIncludeAll;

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

    public Long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(Long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public Integer getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(Integer isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }
}
