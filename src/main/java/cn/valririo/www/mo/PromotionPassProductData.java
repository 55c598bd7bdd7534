/*
 * Two public BigDecimal totals, quantity and amount, used directly without accessors.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionPassProductData implements Serializable {

    private static final long serialVersionUID = 1L;

    public BigDecimal totalQty;
    public BigDecimal totalAmount;
}
