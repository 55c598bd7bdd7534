/*
 * Records a recharge that takes effect later: the time it takes effect, the recharged money and
 * the gift money. Each is read through a getter, and the class sets none of them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class RechargeDelayEffectiveLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String delayRechargeTime;
    private BigDecimal delayRechargeMoney;
    private BigDecimal delayGiftMoney;

    public String getDelayRechargeTime() {
        return delayRechargeTime;
    }

    public BigDecimal getDelayRechargeMoney() {
        return delayRechargeMoney;
    }

    public BigDecimal getDelayGiftMoney() {
        return delayGiftMoney;
    }
}
