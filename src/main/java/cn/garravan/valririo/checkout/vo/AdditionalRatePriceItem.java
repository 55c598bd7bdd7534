package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * A charge on the whole basket by rate, such as a surcharge.
 */
public class AdditionalRatePriceItem {
    private String name;
    private BigDecimal rate = BigDecimal.ZERO;

    public String getName() {
        return name;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
}
