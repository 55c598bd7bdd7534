/*
 * Describes one recharge rule: what must be paid, what is given back as amount, points, coupon,
 * shopping card or pass product, which pay methods and customer category it applies to, a cron
 * string schedule, an on/off flag and shop visibility flags. Most fields are getter/setter pairs,
 * but expiredDate, enable, the two show flags and the gift rates can be set and not read back
 * here. calculate turns the three rate fields into requireAmount, giftAmount and giftPoint, so the
 * rates must be set before it runs and those amounts read only after.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class ChargeRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer codes, so null means unset; the class gives the values no meaning of its own.
     */
    private Integer giftType;
    private Integer ruleType;
    private BigDecimal giftAmount;
    private long uid;
    private BigDecimal requireAmount;
    private BigDecimal giftPoint;
    private String giftShoppingCardRuleName;
    private Integer chargeType;
    private String chargeShoppingCardRuleName;
    private long giftCouponUid;
    private int rewardTimes;
    private String paymethods;
    private long customerCategoryUid;
    private long chargeShoppingCardRuleUid;
    private long giftShoppingCardRuleUid;
    private Date expiredDate;
    private int enable;
    private int showInEShop;
    private int showInRShop;
    private long giftPassProductUid;
    private String ruleName;
    private String cronExpression;
    /**
     * Read only by calculate, apart from requireAmountRate, which also has a getter.
     */
    private BigDecimal requireAmountRate;
    private BigDecimal giftAmountRate;
    private BigDecimal giftPointRate;

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public String getGiftShoppingCardRuleName() {
        return giftShoppingCardRuleName;
    }

    public void setGiftShoppingCardRuleName(String giftShoppingCardRuleName) {
        this.giftShoppingCardRuleName = giftShoppingCardRuleName;
    }

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeShoppingCardRuleName() {
        return chargeShoppingCardRuleName;
    }

    public long getGiftCouponUid() {
        return giftCouponUid;
    }

    public void setGiftCouponUid(long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public void setChargeShoppingCardRuleUid(long chargeShoppingCardRuleUid) {
        this.chargeShoppingCardRuleUid = chargeShoppingCardRuleUid;
    }

    public void setGiftShoppingCardRuleUid(long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setShowInEShop(int showInEShop) {
        this.showInEShop = showInEShop;
    }

    public void setShowInRShop(int showInRShop) {
        this.showInRShop = showInRShop;
    }

    public long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public void setGiftPassProductUid(long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setRequireAmountRate(BigDecimal requireAmountRate) {
        this.requireAmountRate = requireAmountRate;
    }

    public void setGiftAmountRate(BigDecimal giftAmountRate) {
        this.giftAmountRate = giftAmountRate;
    }

    public void setGiftPointRate(BigDecimal giftPointRate) {
        this.giftPointRate = giftPointRate;
    }

    public void setChargeShoppingCardRuleName(String chargeShoppingCardRuleName) {
        this.chargeShoppingCardRuleName = chargeShoppingCardRuleName;
    }

    /**
     * For a rule by rate (type 1): the amount to charge is the given amount, and the gift amount and
     * gift points are in the rule's ratio to the required amount rate (a missing or zero required
     * rate makes the gift rates plain fractions of the amount).
     */
    public void calculate(BigDecimal baseAmount) {
        // A null base counts as zero, which gives requireAmount 0 and, where a rate is set, gift
        // values of 0.00.
        BigDecimal amount = baseAmount == null ? BigDecimal.ZERO : baseAmount;
        // Falls back to 1 when the required rate is null or zero, which also keeps divide from
        // throwing ArithmeticException.
        BigDecimal divisor = requireAmountRate == null || requireAmountRate.signum() == 0 ? BigDecimal.ONE : requireAmountRate;
        // Always overwritten with the base, unlike the gift values, which change only when their
        // rate is set.
        requireAmount = amount;
        // A null rate leaves the earlier giftAmount in place rather than clearing it.
        if (giftAmountRate != null) {
            // Example: base 200, giftAmountRate 10, requireAmountRate 100 gives 200 × 10 = 2000,
            // then 2000 / 100 = 20.00 at two decimals.
            giftAmount = amount.multiply(giftAmountRate).divide(divisor, 2, RoundingMode.HALF_UP);
        }
        if (giftPointRate != null) {
            // Same formula for points: base 50, giftPointRate 1, requireAmountRate 3 gives 50 / 3
            // = 16.666…, rounded half up to 16.67.
            giftPoint = amount.multiply(giftPointRate).divide(divisor, 2, RoundingMode.HALF_UP);
        }
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public BigDecimal getRequireAmountRate() {
        return requireAmountRate;
    }
}
