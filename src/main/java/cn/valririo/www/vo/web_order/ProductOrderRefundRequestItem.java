/*
 * Plain state with one getter and setter per field and no checks.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One order line of an online order's refund request: the line and the quantity and amount
 * refunded.
 */
public class ProductOrderRefundRequestItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, 0 when never set, so a missing line id and id 0 look alike.
     */
    private long productOrderItemId;
    /**
     * Quantity and amount are set independently; nothing here derives one from the other or checks
     * that they agree.
     */
    private BigDecimal productQuantity;
    private BigDecimal productTotalAmount;

    public long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }
}
