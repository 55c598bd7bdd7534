/*
 * Holds a prepaid card's identifiers, balance and status, along with fields that change while it
 * is in use. The attached rule, ruleUid, canUseAmount, thisTimeUse and the select flag have
 * setters. uid, balance, cardNumber, enable, status and customerUid are only read.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkPrepaidCardRule sdkPrepaidCardRule;
    private long uid;
    /**
     * Boxed, so it may be null. setRuleUid replaces it independently of sdkPrepaidCardRule, and
     * this class does not keep the two in step.
     */
    private Long ruleUid;
    private BigDecimal balance;
    private String cardNumber;
    private BigDecimal canUseAmount;
    private int enable;
    /**
     * An Integer, unlike the int enable, so status may be null and needs a check before unboxing.
     */
    private Integer status;
    private BigDecimal thisTimeUse;
    private boolean select;
    private long customerUid;

    public SdkPrepaidCardRule getSdkPrepaidCardRule() {
        return sdkPrepaidCardRule;
    }

    public void setSdkPrepaidCardRule(SdkPrepaidCardRule sdkPrepaidCardRule) {
        this.sdkPrepaidCardRule = sdkPrepaidCardRule;
    }

    public long getUid() {
        return uid;
    }

    public Long getRuleUid() {
        return ruleUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public BigDecimal getCanUseAmount() {
        return canUseAmount;
    }

    public void setCanUseAmount(BigDecimal canUseAmount) {
        this.canUseAmount = canUseAmount;
    }

    public int getEnable() {
        return enable;
    }

    public Integer getStatus() {
        return status;
    }

    public BigDecimal getThisTimeUse() {
        return thisTimeUse;
    }

    public void setThisTimeUse(BigDecimal thisTimeUse) {
        this.thisTimeUse = thisTimeUse;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setRuleUid(Long ruleUid) {
        this.ruleUid = ruleUid;
    }
}
