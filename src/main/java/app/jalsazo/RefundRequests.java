/*
 * Builds and queues refund-related HTTP requests: coupon validation, payment refunds, ticket
 * detail lookup, goods refunds and whole-order refunds. Each method copies ApiConfig.commonParams,
 * adds its own fields and adds an ApiRequest to the app's request queue. Only checkCoupon attaches
 * listeners and queryTicketDetails returns its request; the others just pass seqTag into
 * ApiRequest. The payment entry points route by AppSettings.enableZeroPrice and by which order
 * number is present, ending in refundOnlinePayment, refundUnifiedPayment, refundWebUnifiedPayment
 * or refundPosPayment.
 */
package app.jalsazo;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.Productorder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.callback.ResultCallback;
import config.AppSettings;
import app.db.TakeoutOrderDao;
import app.net.ApiConfig;
import app.callback.ApiRequest;

public class RefundRequests {

    // --- Coupon ---

    public static void checkCoupon(String sn, final ResultCallback callback) {
        // Validates a coupon serial number. The callback is optional, and every path checks it for
        // null before use.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "couponUniversal/valid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sn", sn);
        ApiRequest<ApiRespondData> req = new ApiRequest<ApiRespondData>(url, params, null, null);
        ManagerApp.getRequestQueue().add(req);
        req.setSuccessListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData response) {
                if (response.isSuccess()) {
                    try {
                        String raw = response.getRaw();
                        JSONObject json = new JSONObject(raw);
                        // A successful HTTP result still needs "result" true in the raw JSON body.
                        // A false value, a missing key or unparsable JSON all report error with an
                        // empty message.
                        if (json.getBoolean("result") && callback != null) {
                            callback.success();
                        } else if (callback != null) {
                            callback.error("");
                        }
                    } catch (Exception e) {
                        if (callback != null) callback.error("");
                    }
                } else if (callback != null) {
                    // A failure reported by the server passes its combined error messages on to
                    // the callback.
                    callback.error(response.getAllErrorMessage());
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures are turned into text by ApiRespondData before reaching the
                // callback.
                if (callback != null) callback.error(ApiRespondData.getVolleyErrorString(error));
            }
        });
    }

    // --- Refund ---

    public static void refundUnifiedPayment(String localOrderNo, long paymentId, BigDecimal totalAmount, String seqTag) {
        // Refunds through the unified payment endpoint. A non-empty localOrderNo identifies the
        // payment; otherwise paymentId is sent as a string. The amount is sent as text formatted
        // by AmountUtils.formatDefault.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        if (TextUtils.isEmpty(localOrderNo)) {
            params.put("paymentId", String.valueOf(paymentId));
        } else {
            params.put("localOrderNo", localOrderNo);
        }
        params.put("totalAmount", AmountUtils.formatDefault(totalAmount));
        ApiRequest<ApiRespondData> req = new ApiRequest<ApiRespondData>(url, params, null, seqTag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * enableZeroPrice sends the refund to the pay-method-specific online endpoint; otherwise it
     * goes to the unified endpoint.
     */
    public static void refundPayment(String localOrderNo, String webOrderNo, Long paymentId,
                                      Integer payMethodCode, BigDecimal totalAmount, String seqTag,
                                      ProductOrderRefundExtra extra) {
        if (AppSettings.enableZeroPrice) {
            refundOnlinePayment(localOrderNo, webOrderNo, paymentId, payMethodCode, totalAmount, seqTag, extra);
        } else {
            // paymentId is only unboxed when localOrderNo is empty, so a null paymentId is
            // accepted alongside a local order number. For localOrderNo "A1" the 0L passed here is
            // ignored, because refundUnifiedPayment then sends localOrderNo.
            refundUnifiedPayment(localOrderNo, TextUtils.isEmpty(localOrderNo) ? paymentId.longValue() : 0L, totalAmount, seqTag);
        }
    }

    public static void refundOnlinePayment(String localOrderNo, String webOrderNo, Long paymentId,
                                            Integer payMethodCode, BigDecimal totalAmount, String seqTag,
                                            ProductOrderRefundExtra extra) {
        // The base URL depends on payMethodCode. Only one identifier is sent, in this order of
        // precedence: localOrderNo, then webOrderNo, then paymentId together with paymethodCode.
        String url = ApiConfig.getPayUrl(payMethodCode, "/payment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        if (StringUtil2.isNotEmpty(localOrderNo)) {
            params.put("localOrderNo", localOrderNo);
        } else if (StringUtil2.isNotEmpty(webOrderNo)) {
            params.put("webOrderNo", webOrderNo);
        } else {
            params.put("paymentId", paymentId);
            params.put("paymethodCode", payMethodCode);
        }
        // Order type, uid and trade type are added only when extra is supplied.
        if (extra != null) {
            params.put("orderType", extra.getOrderType());
            params.put("orderUid", extra.getOrderUid());
            params.put("tradeType", extra.getTradeType());
        }
        // Here totalAmount is sent as the BigDecimal itself, whereas the unified endpoints send a
        // formatted string.
        params.put("totalAmount", totalAmount);
        ApiRequest<ApiRespondData> req = new ApiRequest<ApiRespondData>(url, params, null, seqTag);
        // This is the only request in this class given ApiRequest.defaultRetryPolicy.
        req.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * The request is queued before it is returned, so callers attach listeners to an
     * already-queued request. Its response is parsed as SdkTicketAdd.
     */
    public static ApiRequest<SdkTicketAdd> queryTicketDetails(int ticketUserId, long ticketUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketUserId", ticketUserId);
        params.put("ticketUid", ticketUid);
        ApiRequest<SdkTicketAdd> req = new ApiRequest<>(url, params, SdkTicketAdd.class, null);
        ManagerApp.getRequestQueue().add(req);
        return req;
    }

    /**
     * Refunds through the POS payment endpoint, keyed by ticketUid and pay-method code.
     */
    public static void refundPosPayment(BigDecimal totalAmount, long ticketUid, int payMethodCode,
                                         String webOrderNo, String seqTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/payment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("totalAmount", totalAmount);
        params.put("ticketUid", ticketUid);
        params.put("paymethodCode", payMethodCode);
        // webOrderNo is added only when a matching take-out order exists in the local database and
        // its payType is 2. Otherwise the refund is sent without it.
        if (!TextUtils.isEmpty(webOrderNo)) {
            Productorder order = TakeoutOrderDao.getInstance().getOrderByOrderNo(webOrderNo);
            if (order != null && order.getPayType() != null && order.getPayType() == 2) {
                params.put("webOrderNo", webOrderNo);
            }
        }
        ApiRequest<ApiRespondData> req = new ApiRequest<ApiRespondData>(url, params, null, seqTag);
        ManagerApp.getRequestQueue().add(req);
    }

    public static void refundTicketPayment(String localOrderNo, String webOrderNo, Long ticketUid,
                                            SdkTicketPayment payment, BigDecimal totalAmount, String seqTag,
                                            ProductOrderRefundExtra extra) {
        // A general face-pay payment goes to the online endpoint even with enableZeroPrice off.
        // ticketUid is passed there in the paymentId slot.
        if (AppSettings.enableZeroPrice || payment.isGeneralFacePay()) {
            refundOnlinePayment(localOrderNo, webOrderNo, ticketUid, payment.getPayMethodCode(), totalAmount, seqTag, extra);
        } else {
            refundPosPayment(totalAmount, ticketUid, payment.getPayMethodCode(), webOrderNo, seqTag);
        }
    }

    // --- Goods & Order ---

    public static void refundGoods(String orderNo, List<ClientRefundProductOrderItemInfoDTO> items, String seqTag) {
        // Each call generates a new refundUid, so calling again for the same items produces a
        // request with a different uid.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/refundGoodsForPos");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("refundUid", AmountUtils.generateLongId());
        params.put("orderNo", orderNo);
        params.put("clientRefundProductOrderItemInfoList", items);
        ApiRequest<ApiRespondData> req = new ApiRequest<ApiRespondData>(url, params, null, seqTag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * Refunds a whole order by its number alone.
     */
    public static void refundOrder(String orderNo, String seqTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/orderRefund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiRequest<ApiRespondData> req = new ApiRequest<ApiRespondData>(url, params, null, seqTag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * A non-empty webOrderNo takes the web refund path with no local number. Otherwise the local
     * path is used with webOrderNo cleared to null.
     */
    public static void refundWebOrder(String localOrderNo, String webOrderNo, Long paymentId,
                                       Integer payMethodCode, BigDecimal totalAmount, String seqTag,
                                       ProductOrderRefundExtra extra) {
        if (StringUtil2.isNotEmpty(webOrderNo)) {
            refundWebPayment(null, webOrderNo, paymentId, payMethodCode, totalAmount, seqTag, extra);
        } else {
            refundPayment(localOrderNo, null, paymentId, payMethodCode, totalAmount, seqTag, extra);
        }
    }

    /**
     * Same unified endpoint as refundUnifiedPayment, but keyed by webOrderNo, with the amount
     * formatted the same way.
     */
    public static void refundWebUnifiedPayment(String webOrderNo, BigDecimal totalAmount, String seqTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("webOrderNo", webOrderNo);
        params.put("totalAmount", AmountUtils.formatDefault(totalAmount));
        ApiRequest<ApiRespondData> req = new ApiRequest<ApiRespondData>(url, params, null, seqTag);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * Mirrors refundPayment for web orders: enableZeroPrice chooses the online endpoint, and
     * otherwise only webOrderNo and the amount go to the unified endpoint.
     */
    public static void refundWebPayment(String localOrderNo, String webOrderNo, Long paymentId,
                                         Integer payMethodCode, BigDecimal totalAmount, String seqTag,
                                         ProductOrderRefundExtra extra) {
        if (AppSettings.enableZeroPrice) {
            refundOnlinePayment(localOrderNo, webOrderNo, paymentId, payMethodCode, totalAmount, seqTag, extra);
        } else {
            refundWebUnifiedPayment(webOrderNo, totalAmount, seqTag);
        }
    }
}
