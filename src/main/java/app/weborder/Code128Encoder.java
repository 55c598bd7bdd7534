package app.weborder;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

/**
 * Receives the outcome of an online payment query (PaymentApi.handlePayResult).
 */
public interface Code128Encoder {
    void paySuccess();

    void payFail(String reason);

    /** The payment is still waiting for the customer (pay status 3). */
    void waitUserPay(SdkCustomerPayMethod payMethod, SdkOnlinePayResult result);
}
