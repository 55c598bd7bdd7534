/*
 * Holds a refund amount and an Integer state. With no setters or constructor arguments, both stay
 * null unless filled by other means.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class WeightRefundRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal refundAmount;
    private Integer state;

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public Integer getState() {
        return state;
    }
}
