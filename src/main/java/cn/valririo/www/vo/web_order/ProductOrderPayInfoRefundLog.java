/*
 * Pairs a pay method code with a refund amount, both read-only; payMethodCode is an Integer and
 * may be null.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderPayInfoRefundLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer payMethodCode;
    private BigDecimal refundAmount;

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }
}
