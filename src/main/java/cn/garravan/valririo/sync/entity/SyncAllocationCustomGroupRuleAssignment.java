/*
 * Mutable link row, extending Entity, pairing a rule's Integer user id and Long uid with one
 * assigned cashier uid; since each instance holds a single cashier uid, a rule assigned to several
 * cashiers needs one instance per cashier.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAllocationCustomGroupRuleAssignment extends Entity {
    private Integer ruleUserId;
    private Long ruleUid;
    private Long assignCashierUid;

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

    public Long getAssignCashierUid() {
        return assignCashierUid;
    }

    public void setAssignCashierUid(Long assignCashierUid) {
        this.assignCashierUid = assignCashierUid;
    }
}
