/*
 * Links one category to a shopping card rule, by value, through the rule's uid and user id pair,
 * using plain accessors.
 */
package cn.garravan.valririo.sync.entity;

public class SyncShoppingCardBasis extends Entity {
    private Long uid;
    /**
     * The rule is identified by user id plus uid, matching the types of SyncShoppingCardRule's
     * userId and uid; nothing checks that the pair exists.
     */
    private Integer shoppingCardRuleUserId;
    private Long shoppingCardRuleUid;
    private Long categoryUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(Integer shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public Long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(Long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
