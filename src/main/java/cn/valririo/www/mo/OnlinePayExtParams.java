package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Extra parameters of an online payment request. The sale's remark goes to the payment channel
 * as orderRemark, tagged with the pay method it was meant for, so the payment service can put it
 * where that channel shows it.
 */
public class OnlinePayExtParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderRemark;
    private Integer orderRemarkPayMethodCode;

    /**
     * Attaches the remark for the given pay method; an empty remark attaches nothing.
     */
    public void setOrderRemarkByPayMethodCode(String remark, int payMethodCode) {
        if (remark == null || remark.trim().isEmpty()) {
            orderRemark = null;
            orderRemarkPayMethodCode = null;
            return;
        }
        orderRemark = remark.trim();
        orderRemarkPayMethodCode = payMethodCode;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public Integer getOrderRemarkPayMethodCode() {
        return orderRemarkPayMethodCode;
    }
}
