/*
 * Holds one cash coupon as handed over at checkout: the uid of the rule it belongs to, its code
 * and expiry, and the rule object itself once something looks it up and sets it.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.CashCouponRule;

import java.util.Date;

/**
 * A cash coupon given at checkout.
 */
public class CashCoupon {

    private String code;
    private long cashCouponRuleUid;
    private Date expiredDate;
    /**
     * Null until setCashCouponRule is called; neither constructor fills it, so code that reads the
     * rule must cope with it being absent.
     */
    private CashCouponRule cashCouponRule;

    public CashCoupon() {
    }

    public CashCoupon(long cashCouponRuleUid, String code, Date expiredDate) {
        this.cashCouponRuleUid = cashCouponRuleUid;
        this.code = code;
        this.expiredDate = expiredDate;
    }

    public CashCouponRule getCashCouponRule() {
        return cashCouponRule;
    }

    public long getCashCouponRuleUid() {
        return cashCouponRuleUid;
    }

    public String getCode() {
        return code;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setCashCouponRule(CashCouponRule cashCouponRule) {
        this.cashCouponRule = cashCouponRule;
    }

    public void setCashCouponRuleUid(long cashCouponRuleUid) {
        this.cashCouponRuleUid = cashCouponRuleUid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }
}
