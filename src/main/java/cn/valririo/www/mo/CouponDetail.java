/*
 * Holds one coupon code with two amounts. getRealBuyPrice finds the detail whose code equals a
 * coupon's code and returns payAmount, plus platformAmount when that is not null. A null payAmount
 * gives no price at all.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private BigDecimal payAmount;
    private BigDecimal platformAmount;

    public String getCode() {
        return code;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public BigDecimal getPlatformAmount() {
        return platformAmount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public void setPlatformAmount(BigDecimal platformAmount) {
        this.platformAmount = platformAmount;
    }
}
