package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount the cashier counted at handover (type 1: cash) against the amount expected.
 */
public class CashierInputAmount implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private BigDecimal inputAmount;
    private BigDecimal total;

    public CashierInputAmount(int type, BigDecimal inputAmount, BigDecimal total) {
        this.type = type;
        this.inputAmount = inputAmount;
        this.total = total;
    }
}
