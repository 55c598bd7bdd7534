/*
 * Records the outcome of applying one discount activity: the amount taken off, the amount it was
 * taken from, and the activity, rule and privilege-card item it belongs to. The amount and
 * run-count fields start at zero and grow through addDiscountAmount and addUsedTimes, so repeated
 * runs of one activity add up on a single object. clone gives a field-by-field copy of a result.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

public class DiscountAnalysis implements Cloneable {
    /** 满减金额 */
    private BigDecimal discountAmount = BigDecimal.ZERO;
    /** 源金额 */
    private BigDecimal originalAmount = BigDecimal.ZERO;
    /** 选项活动类型 */
    private ActivityType activityType;
    /** 选项活动 */
    private String activityName;
    /** 活动循环执行次数 */
    private int usedTimes = 0;
    /** 对应的规则uid */
    private Long ruleUid;
    /** 对应的规则源用户id */
    private Integer ruleUserId;
    /**
     * 客户优惠卡商品id
     */
    private Long customerPrivilegeCardItemId;

    @Override
    public DiscountAnalysis clone() {
        // Shallow copy: the clone shares the same BigDecimal, Long and enum references.
        // Object.clone only throws when Cloneable is missing, and this class implements it, so the
        // catch branch, which would return null, is not reached.
        DiscountAnalysis o = null;
        try {
            o = (DiscountAnalysis) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public void addDiscountAmount(BigDecimal discountAmount) {
        // Adds to the running total; BigDecimal.add returns a new value, so the field is
        // reassigned rather than changed in place.
        this.discountAmount = this.discountAmount.add(discountAmount);
    }

    public void addUsedTimes(int usedTimes) {
        this.usedTimes += usedTimes;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public ActivityType getActivityType() {
        return this.activityType;
    }

    public Long getCustomerPrivilegeCardItemId() {
        return customerPrivilegeCardItemId;
    }

    public BigDecimal getDiscountAmount() {
        return this.discountAmount;
    }

    public BigDecimal getOriginalAmount() {
        return this.originalAmount;
    }

    public Long getRuleUid() {
        return this.ruleUid;
    }

    public Integer getRuleUserId() {
        return this.ruleUserId;
    }

    public int getUsedTimes() {
        return this.usedTimes;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setCustomerPrivilegeCardItemId(Long customerPrivilegeCardItemId) {
        this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }
}
