/*
 * A mutable record of one prepaid card: uid, optional rule uid, balance, requested amount, the
 * amounts found usable and actually used, and the linked rule object.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PrepaidCardRule;

import java.math.BigDecimal;

/**
 * A prepaid card given at checkout: its balance, the amount asked for, and the amounts the
 * calculation found it can pay and does pay.
 */
public class PrepaidCard {
    private long uid;
    /**
     * Boxed, so it stays null until set, while the primitive uid defaults to 0.
     */
    private Long ruleUid;
    private BigDecimal balance = BigDecimal.ZERO;
    /**
     * Left null by default, unlike canUseAmount and realUseAmount, which start at zero, so readers
     * must handle null here.
     */
    private BigDecimal useAmount;
    private BigDecimal canUseAmount = BigDecimal.ZERO;
    private BigDecimal realUseAmount = BigDecimal.ZERO;
    /**
     * Each card gets its own new rule object, so the getter is non-null until setPrepaidCardRule
     * replaces it.
     */
    private PrepaidCardRule prepaidCardRule = new PrepaidCardRule();

    public BigDecimal getBalance() {
        return balance;
    }

    public BigDecimal getCanUseAmount() {
        return canUseAmount;
    }

    public PrepaidCardRule getPrepaidCardRule() {
        return prepaidCardRule;
    }

    public BigDecimal getRealUseAmount() {
        return realUseAmount;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getUseAmount() {
        return useAmount;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setCanUseAmount(BigDecimal canUseAmount) {
        this.canUseAmount = canUseAmount;
    }

    public void setPrepaidCardRule(PrepaidCardRule prepaidCardRule) {
        this.prepaidCardRule = prepaidCardRule;
    }

    public void setRealUseAmount(BigDecimal realUseAmount) {
        this.realUseAmount = realUseAmount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUseAmount(BigDecimal useAmount) {
        this.useAmount = useAmount;
    }

    public Long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }
}
