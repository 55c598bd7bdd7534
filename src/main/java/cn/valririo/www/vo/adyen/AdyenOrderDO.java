/*
 * Read-only view of one Adyen payment order. It links the Adyen order number to the local order
 * number along with a surcharge, the raw pay result, a finish flag and an error message. Only
 * getters exist, so every field stays null until filled from outside.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdyenOrderDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adyenOrderNo;
    private BigDecimal surchargeAmount;
    private String payRes;
    private String localOrderNo;
    /**
     * A boxed Integer, so null is possible; unboxing it straight to int would throw a
     * NullPointerException.
     */
    private Integer finish;
    private String errorMessage;

    public String getAdyenOrderNo() {
        return adyenOrderNo;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public String getPayRes() {
        return payRes;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public Integer getFinish() {
        return finish;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
