package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductExtPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal originalSellPrice;

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }
}
