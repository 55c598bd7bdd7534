/*
 * Result of one online payment. It pairs the request with the SdkOnlinePayResult given at
 * construction, and adds a remark plus clear-local-pre-order and force-complete flags that a
 * caller sets afterwards.
 */
package cn.valririo.www.vo.pay;

import cn.valririo.www.vo.SdkOnlinePayResult;
import java.io.Serializable;

public class PaymentPayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkOnlinePayResult sdkOnlinePayResult;
    private String remark;
    /**
     * Both boolean flags default to false until set.
     */
    private boolean clearLocalPreOrder;
    /**
     * Keeps the request behind this result, so handlers can read its ticket uid, amount and pay
     * method without carrying them separately.
     */
    private PaymentPayRequest paymentPayRequest;
    private boolean forceComplete;

    public PaymentPayResponse(PaymentPayRequest paymentPayRequest, SdkOnlinePayResult sdkOnlinePayResult) {
        this.paymentPayRequest = paymentPayRequest;
        this.sdkOnlinePayResult = sdkOnlinePayResult;
    }

    public SdkOnlinePayResult getSdkOnlinePayResult() {
        return sdkOnlinePayResult;
    }

    public String getRemark() {
        return remark;
    }

    public boolean getClearLocalPreOrder() {
        return clearLocalPreOrder;
    }

    public PaymentPayRequest getPaymentPayRequest() {
        return paymentPayRequest;
    }

    public void setClearLocalPreOrder(boolean clearLocalPreOrder) {
        this.clearLocalPreOrder = clearLocalPreOrder;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isForceComplete() {
        return forceComplete;
    }

    public void setForceComplete(boolean forceComplete) {
        this.forceComplete = forceComplete;
    }
}
