/*
 * Holds the result of using points: points taken, the money they give, the most points allowed and
 * whether the exchange is enabled. Amounts start at zero and enable starts false, so an unfilled
 * result means no points used.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * Points a point exchange takes and the money or products it gives.
 */
public class CustomerPointUseResult {
    private BigDecimal usePoint = BigDecimal.ZERO;
    private BigDecimal exchangeMoney = BigDecimal.ZERO;
    private BigDecimal maxUsePoint = BigDecimal.ZERO;
    /**
     * False until setEnable(true) runs.
     */
    private boolean enable;

    public BigDecimal getExchangeMoney() {
        return exchangeMoney;
    }

    public BigDecimal getMaxUsePoint() {
        return maxUsePoint;
    }

    public BigDecimal getUsePoint() {
        return usePoint;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExchangeMoney(BigDecimal exchangeMoney) {
        this.exchangeMoney = exchangeMoney;
    }

    public void setMaxUsePoint(BigDecimal maxUsePoint) {
        this.maxUsePoint = maxUsePoint;
    }

    public void setUsePoint(BigDecimal usePoint) {
        this.usePoint = usePoint;
    }
}
