/*
 * Holds a currency code and a BigDecimal value, both fixed at construction; no accessors exist and
 * neither argument is checked.
 */
package cn.valririo.www.vo.adyen;

import java.math.BigDecimal;
import java.io.Serializable;

public class AdyenAmount implements Serializable {

    private static final long serialVersionUID = 1L;
    private String currency;
    private BigDecimal value;

    public AdyenAmount(String currency, BigDecimal value) {
        this.currency = currency;
        this.value = value;
    }
}
