/*
 * Mutable join record pairing one charge rule with one customer category uid. The rule is
 * identified by its rule user id and rule uid together, and each instance holds exactly one such
 * pairing.
 */
package cn.garravan.valririo.sync.entity;

public class SyncChargeRuleCustomerCategory extends Entity {
    private Integer ruleUserId;
    private Long ruleUid;
    private Long customerCategoryUid;

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(Long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }
}
