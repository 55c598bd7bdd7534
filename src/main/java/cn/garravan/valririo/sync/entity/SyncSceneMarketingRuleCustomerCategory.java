/*
 * Holds five values through plain getters and setters, with no checks, and each field is null
 * until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSceneMarketingRuleCustomerCategory extends Entity {
    private Long uid;
    private Integer ruleUserId;
    private Long ruleUid;
    /**
     * The customer category is referenced by its own pair, customerUserId and customerCategoryUid,
     * kept separate from ruleUserId and ruleUid. Nothing here copies one user value into the other
     * or checks that they match.
     */
    private Integer customerUserId;
    private Long customerCategoryUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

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

    public Integer getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(Integer customerUserId) {
        this.customerUserId = customerUserId;
    }

    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(Long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }
}
