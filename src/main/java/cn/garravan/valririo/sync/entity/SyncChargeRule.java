/*
 * Mutable charge rule keyed by user id and uid. It holds threshold amounts, gift amounts and
 * points, coupon, shopping card and pass product references, display flags, date strings, a cron
 * expression and rate fields. The class only carries these values: no field depends on another and
 * no default is applied. Nothing checks that the fields a given ruleType or giftType needs are
 * present, so a consumer must handle any mix of nulls.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncChargeRule extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * A single customer category uid. SyncChargeRuleCustomerCategory holds rule-to-category pairs
     * as separate records, and nothing here keeps this field in step with them.
     */
    private Long customerCategoryUid;
    /**
     * requireAmount and requireAmountRate are independent BigDecimal fields; which one applies is
     * not decided in this class.
     */
    private BigDecimal requireAmount;
    /**
     * chargeType and giftType are Integer codes with no range check. The matching shopping card
     * rule uid fields are separate Longs that may be null whatever the code says.
     */
    private Integer chargeType;
    private Long chargeShoppingCardRuleUid;
    private BigDecimal giftAmount;
    private Integer giftType;
    private Long giftShoppingCardRuleUid;
    /**
     * Start and expiry dates are raw strings. This class does no parsing, no comparison and no
     * check that startDate comes before expiredDate.
     */
    private String expiredDate;
    private Integer enable;
    /**
     * Points are BigDecimal, so fractional values like 2.5 can be stored; any rounding is up to
     * the caller.
     */
    private BigDecimal giftPoint;
    private Long giftCouponUid;
    /**
     * Two separate visibility flags, each an Integer that may be null.
     */
    private Integer showInEshop;
    private Integer showInRshop;
    private Long giftPassProductUid;
    /**
     * Integer count stored as given; zero, negative or null values pass through unchecked.
     */
    private Integer rewardTimes;
    private String startDate;
    private String ruleName;
    /**
     * Payment methods are held as one string rather than a collection, and no separator format is
     * defined here.
     */
    private String paymethods;
    /**
     * Stored verbatim. No cron syntax is parsed or validated, so the setter accepts a malformed
     * expression just as readily as a valid one.
     */
    private String cronExpression;
    /**
     * The rate fields sit alongside the absolute amounts without replacing them.
     * SyncChargeRuleGiftItem carries the same giftAmountRate and giftPointRate pair for each item.
     */
    private BigDecimal requireAmountRate;
    private Integer ruleType;
    private BigDecimal giftAmountRate;
    private BigDecimal giftPointRate;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(Long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public Long getChargeShoppingCardRuleUid() {
        return chargeShoppingCardRuleUid;
    }

    public void setChargeShoppingCardRuleUid(Long chargeShoppingCardRuleUid) {
        this.chargeShoppingCardRuleUid = chargeShoppingCardRuleUid;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Long getGiftShoppingCardRuleUid() {
        return giftShoppingCardRuleUid;
    }

    public void setGiftShoppingCardRuleUid(Long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public Long getGiftCouponUid() {
        return giftCouponUid;
    }

    public void setGiftCouponUid(Long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public Integer getShowInEshop() {
        return showInEshop;
    }

    public void setShowInEshop(Integer showInEshop) {
        this.showInEshop = showInEshop;
    }

    public Integer getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(Integer showInRshop) {
        this.showInRshop = showInRshop;
    }

    public Long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public void setGiftPassProductUid(Long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public Integer getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(Integer rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public BigDecimal getRequireAmountRate() {
        return requireAmountRate;
    }

    public void setRequireAmountRate(BigDecimal requireAmountRate) {
        this.requireAmountRate = requireAmountRate;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getGiftAmountRate() {
        return giftAmountRate;
    }

    public void setGiftAmountRate(BigDecimal giftAmountRate) {
        this.giftAmountRate = giftAmountRate;
    }

    public BigDecimal getGiftPointRate() {
        return giftPointRate;
    }

    public void setGiftPointRate(BigDecimal giftPointRate) {
        this.giftPointRate = giftPointRate;
    }
}
