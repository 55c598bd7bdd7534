/*
 * One order line's refund for a weight refund: the line id as a primitive long, 0 when unset, plus
 * the refunded total.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductOrderWeightRefundRequestItemList implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productOrderItemId;
    private BigDecimal refundTotalAmount;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public BigDecimal getRefundTotalAmount() {
        return refundTotalAmount;
    }
}
