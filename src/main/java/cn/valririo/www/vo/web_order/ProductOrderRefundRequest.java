/*
 * One refund request of an online order: when it was made, its reason, its refund number and its
 * per-line items.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.util.List;

public class ProductOrderRefundRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String; no parsing happens here.
     */
    private String createDateTime;
    private String refundReason;
    private String refundOrderNo;
    /**
     * Only this list has a setter, which stores the given reference.
     */
    private List<ProductOrderRefundRequestItem> productOrderRefundRequestItemList;

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRefundOrderNo() {
        return refundOrderNo;
    }

    public List<ProductOrderRefundRequestItem> getProductOrderRefundRequestItemList() {
        return productOrderRefundRequestItemList;
    }

    public void setProductOrderRefundRequestItemList(List<ProductOrderRefundRequestItem> productOrderRefundRequestItemList) {
        this.productOrderRefundRequestItemList = productOrderRefundRequestItemList;
    }
}
