/*
 * Receives one online payment outcome: success with method and result, failure with reason, or
 * cancellation.
 */
package app.jalsazo;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

public interface OnlinePayCallback {
    void onPaySuccess(SdkCustomerPayMethod payMethod, SdkOnlinePayResult result);
    void payFail(String reason);
    void onCancel();
}
