package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderRefundRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String createDateTime;
    private String refundReason;
    private String refundOrderNo;

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRefundOrderNo() {
        return refundOrderNo;
    }
}
