// Stand-in for the KPay card-reader payment service (its SDK and card reader are not available
// here): no reader is found, and no payment, query, close, action or refund ever succeeds.
package hostBroadcaster;

import java.math.BigDecimal;

import app.callback.ResultCallback;
import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.http.vo.ApiRespondData;
import mainHandler.BaseDao;

public class PayMethodConfig {

    public static final PayMethodConfig INSTANCE = new PayMethodConfig();
    public static final PayMethodConfig instance = INSTANCE;
    public static final PayMethodConfig Companion = INSTANCE;

    private static final String UNAVAILABLE = "KPay is not available";

    /** The callback of startPay: onFinish when the reader has taken the card. */
    public abstract static class PayCallback implements ResultCallback {
        public abstract void onFinish();
    }

    public static String logPrefix() {
        return "KPay: ";
    }

    public static String queryTag() {
        return "KPayQuery";
    }

    public static String closeTag() {
        return "KPayClose";
    }

    public static String payTag() {
        return "KPayPay";
    }

    public static Object cardReader() {
        return null;
    }

    public static void initCardReader(ResultCallback callback) {
        callback.error(UNAVAILABLE);
    }

    public static int toPayMethod(int payMethodCode) {
        return payMethodCode;
    }

    public static void startPay(String ticketUid, BigDecimal payAmount, int payMethod, String onlinePayCode, PayCallback callback) {
        callback.error(UNAVAILABLE);
    }

    public static void queryPayResult(String ticketUid, BaseDao<KPayQuery> listener) {
        listener.payFail(UNAVAILABLE);
    }

    public static void closeTicket(String ticketUid, EvvoVelSearchProductItem<ApiRespondData<?>> callback) {
        ApiRespondData<?> response = new ApiRespondData<>();
        response.setMessage(UNAVAILABLE);
        callback.onFailure(response);
    }

    public static void sendAction(String action, ResultCallback callback) {
        callback.error(UNAVAILABLE);
    }

    public void refund(BigDecimal amount, String refundNo, int refundType, String transactionNo, String refNo, String timestamp, String authResult, ResultCallback callback) {
        callback.error(UNAVAILABLE);
    }

    /** No pay method is served by KPay here. */
    public boolean isKpay(Integer payMethodCode) {
        return false;
    }

    public boolean isKPayCode(Integer payMethodCode) {
        return isKpay(payMethodCode);
    }

    public boolean supportsCode(Integer payMethodCode) {
        return isKpay(payMethodCode);
    }

    public boolean needsScanCode(Integer payMethodCode) {
        return false;
    }
}
