/*
 * Holds a point value and an amount as BigDecimal, readable through getters only; both are null
 * unless filled from outside this class.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TravelerPointTransferRuleParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal point;
    private BigDecimal amount;

    public BigDecimal getPoint() {
        return point;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
