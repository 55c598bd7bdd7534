/*
 * Pairs a visit count with an average spend, each with a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A customer's visits and average spend over the window queryAttachedInfo asks for
 * (countConsumeTimesStartTime/EndTime).
 */
public class ConsumeStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private int consumeTimes;
    /**
     * Null until set, while consumeTimes starts at 0, so callers must check it before doing
     * arithmetic with it.
     */
    private BigDecimal averageAmount;

    public int getConsumeTimes() {
        return consumeTimes;
    }

    public void setConsumeTimes(int consumeTimes) {
        this.consumeTimes = consumeTimes;
    }

    public BigDecimal getAverageAmount() {
        return averageAmount;
    }

    public void setAverageAmount(BigDecimal averageAmount) {
        this.averageAmount = averageAmount;
    }
}
