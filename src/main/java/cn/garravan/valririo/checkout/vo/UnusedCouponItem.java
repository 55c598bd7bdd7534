/*
 * Plain record of a coupon code that was left unused, with the reason text, the rule name and an
 * overCount number. It has only getters and setters, and all the strings start null.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * A coupon that was given but not used, with the reason.
 */
public class UnusedCouponItem {

    private String code;
    private String reason;
    private String ruleName;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int overCount;

    public String getCode() {
        return code;
    }

    public int getOverCount() {
        return overCount;
    }

    public String getReason() {
        return reason;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOverCount(int overCount) {
        this.overCount = overCount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
