package cn.valririo.www.vo.web_order;

import java.io.Serializable;

/**
 * Extra refund parameters for a ticket that came from an online product order: orderType marks
 * the order kind, orderUid is the ticket the money movement is booked on, tradeType a
 * ProductOrderTradeType code.
 */
public class ProductOrderRefundExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * orderType of a product order.
     */
    public static final int ORDER_TYPE_PRODUCT_ORDER = 1;

    private int orderType;
    private long orderUid;
    private int tradeType;

    /**
     * Null without an order, since only product-order tickets send these parameters.
     */
    public static ProductOrderRefundExtra buildProductOrderRefundExtra(Productorder order, long ticketUid,
            ProductOrderTradeType tradeType) {
        if (order == null) {
            return null;
        }
        ProductOrderRefundExtra extra = new ProductOrderRefundExtra();
        extra.orderType = ORDER_TYPE_PRODUCT_ORDER;
        extra.orderUid = ticketUid;
        extra.tradeType = tradeType.getCode();
        return extra;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }
}
