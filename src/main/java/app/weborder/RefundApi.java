/*
 * Sends the POS refund, coupon-check and ticket-query calls as Volley requests. Each method copies
 * ApiConfig.commonParams into a fresh map, adds its own keys, and enqueues an ApiRequest on
 * ManagerApp's queue. Only validateCoupon attaches listeners itself: the query methods return
 * their request, and the refund methods return nothing and pass the caller's tag to the request.
 * refundPayment, refundByWebOrderNo, refundSdkPayment and refundByPaymentType choose a route from
 * AppSettings.directPaymentRefund and the identifiers given. The routes are the per-pay-method
 * direct refund, the unified payment refund, or the ticket refund.
 */
package app.weborder;

import android.text.TextUtils;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import config.AppSettings;
import app.db.TakeoutOrderDao;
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

import app.callback.ResultCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RefundApi {

    public static void validateCoupon(String sn, ResultCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "couponUniversal/valid");

        // Copying commonParams keeps per-call keys such as sn out of the shared map; every method
        // here does the same.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sn", sn);


        ApiRequest request = new ApiRequest<ApiRespondData>(url, params, null, null);
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData resp) {
                // A successful response also needs a raw body with "result": true; false, a
                // missing key or an unparsable body all end in error with an empty message.
                if (resp.isSuccess()) {
                    try {
                        JSONObject obj = new JSONObject(resp.getRaw());
                        boolean r = obj.getBoolean("result");
                        if (r) {
                            if (callback != null) {
                                callback.success();
                                // Returning here keeps a success from being followed by an error
                                // call.
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.error("");
                        }
                    } catch (Exception ex) {
                        if (callback != null) {
                            callback.error("");
                        }
                    }
                    return;
                }
                if (callback != null) {
                    // On a server-side failure, the caller gets the combined error messages from
                    // the response.
                    callback.error(resp.getAllErrorMessage());
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Transport failures are turned into text by ApiRespondData.
                    callback.error(ApiRespondData.getVolleyErrorString(error));
                }
            }
        });
    }

    public static void refundUnifiedPayment(String localOrderNo, long paymentId, BigDecimal totalAmount, String tag) {
        String refundUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The local order number wins: with localOrderNo "L1" and paymentId 7, only localOrderNo
        // is sent.
        if (TextUtils.isEmpty(localOrderNo)) {
            params.put("paymentId", String.valueOf(paymentId));
        } else {
            params.put("localOrderNo", localOrderNo);
        }
        // This endpoint gets the amount formatted by AmountUtils, whereas refundPaymentDirect and
        // refundTicketPayment put the BigDecimal itself into the map.
        params.put("totalAmount", AmountUtils.formatAmount(totalAmount));
        ApiRequest request = new ApiRequest(refundUrl, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 退款
     */
    public static void refundPayment(String localOrderNo, String webOrderNo, Long paymentId, Integer payMethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // On the unified branch, paymentId is unboxed only when localOrderNo is empty; otherwise 0
        // is passed and the local order number is what gets sent.
        if (AppSettings.directPaymentRefund) {
            refundPaymentDirect(localOrderNo, webOrderNo, paymentId, payMethodCode, totalAmount, tag, extra);
        } else {
            //使用聚合支付退款
            refundUnifiedPayment(localOrderNo, TextUtils.isEmpty(localOrderNo) ? paymentId.longValue() : 0L, totalAmount, tag);
        }
    }

    /**
     * 按支付方式直接退款
     */
    public static void refundPaymentDirect(String localOrderNo, String webOrderNo, Long paymentId, Integer payMethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // The URL comes from the pay method code via ApiConfig.getPayUrl rather than from baseUrl.
        String refundUrl = ApiConfig.getPayUrl(payMethodCode, "/payment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // One identifier set is sent, in order of preference: the local order number, then the web
        // order number, then paymentId with paymethodCode. For example, an empty local number with
        // web number "W1" sends only webOrderNo.
        if (StringUtil2.isNotEmpty(localOrderNo)) {
            //本地单号
            params.put("localOrderNo", localOrderNo);
        } else if (StringUtil2.isNotEmpty(webOrderNo)) {
            //网单号
            params.put("webOrderNo", webOrderNo);
        } else {
            //支付 id，支付方式
            params.put("paymentId", paymentId);
            params.put("paymethodCode", payMethodCode);
        }
        // Order type, order uid and trade type are added on top of whichever identifier was
        // chosen.
        if (extra != null) {
            params.put("orderType", extra.getOrderType());
            params.put("orderUid", extra.getOrderUid());
            params.put("tradeType", extra.getTradeType());
        }

        params.put("totalAmount", totalAmount);
        ApiRequest request = new ApiRequest<>(refundUrl, params, null, tag);
        // Unlike the other requests in this class, this one gets ApiRequest.defaultRetryPolicy().
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询小票详情
     */
    public static ApiRequest<SdkTicketAdd> queryTicketDetails(int ticketUserId, long ticketUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketUserId", ticketUserId);
        params.put("ticketUid", ticketUid);
        // No tag is set; the caller attaches listeners to the returned request.
        ApiRequest<SdkTicketAdd> request = new ApiRequest<>(url, params, SdkTicketAdd.class, null);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 退款
     */
    public static void refundTicketPayment(BigDecimal totalAmount, long ticketUid, int payMethodCode, String orderNo, String tag) {
        String refundTicketUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/payment/refund");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("totalAmount", totalAmount);
        params.put("ticketUid", ticketUid);
        params.put("paymethodCode", payMethodCode);
        // webOrderNo is added only when a local takeout order with this number exists and its pay
        // type is 2. In every other case, only the ticket uid and pay method identify the refund.
        if (!TextUtils.isEmpty(orderNo)) {
            // This database lookup runs on the calling thread, before the request is queued.
            Productorder productorder = TakeoutOrderDao.getInstance().getByOrderNo(orderNo);
            if (productorder != null && productorder.getPayType() != null && productorder.getPayType() == 2) {
                params.put("webOrderNo", orderNo);
            }
        }

        ApiRequest request = new ApiRequest(refundTicketUrl, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void refundSdkPayment(String localOrderNo, String webOrderNo, Long paymentId, SdkTicketPayment payment, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // The ticket refund is used only when direct refund is off and the payment is not general
        // face pay. On that branch, paymentId is sent as ticketUid and webOrderNo only drives the
        // takeout-order lookup; localOrderNo and extra go unused.
        if (!AppSettings.directPaymentRefund && !payment.isGeneralFacePay()) {
            refundTicketPayment(totalAmount, paymentId, payment.getPayMethodCode(), webOrderNo, tag);
        } else {
            refundPaymentDirect(localOrderNo, webOrderNo, paymentId, payment.getPayMethodCode(), totalAmount, tag, extra);
        }
    }

    /**
     * 商品退款
     */
    public static void refundGoods(String orderNo, List<ClientRefundProductOrderItemInfoDTO> clientRefundProductOrderItemInfoDTOList, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/refundGoodsForPos");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // A new refund id is generated on each call, so two calls for the same order send two
        // different refundUid values.
        params.put("refundUid", AmountUtils.generateLongId());
        params.put("orderNo", orderNo);
        params.put("clientRefundProductOrderItemInfoList", clientRefundProductOrderItemInfoDTOList);

        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * 订单退款
     */
    public static void refundOrder(String orderNo, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/orderRefund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void refundByPaymentType(String localOrderNo, String webOrderNo, Long paymentId, Integer payMethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra orderTypeUid) {
        // A non-empty web order number goes to refundByWebOrderNo with no local number. Otherwise
        // refundPayment gets the local number and no web number, so the direct path falls back to
        // paymentId only when localOrderNo is empty too.
        if (StringUtil2.isNotEmpty(webOrderNo)) {
            //按网单号退款
            refundByWebOrderNo(null, webOrderNo, paymentId, payMethodCode, totalAmount, tag, orderTypeUid);
        } else {
            //按本地单号退款
            RefundApi.refundPayment(localOrderNo, null, paymentId, payMethodCode, totalAmount, tag, orderTypeUid);
        }
    }

    /**
     * 根据 hang_order_uids 查询tickets
     */
    public static ApiRequest<SdkTicketAdd[]> queryTicketsByVallaDorUids(List<Long> vallaDorUids) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketsByHangOurderUids");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("hangOurderUids", vallaDorUids);
        // The tag here is fixed to the endpoint path instead of being supplied by the caller.
        ApiRequest request = new ApiRequest(url, params, SdkTicketAdd[].class, "pos/v1/ticket/queryTicketsByHangOurderUids");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    // /pos/v1/UnifiedPayment/refund 使用聚合支付退款
    public static void refundWebOrder(String webOrderNo, BigDecimal totalAmount, String tag) {
        // This is the same unified endpoint as refundUnifiedPayment, but the refund is keyed by
        // webOrderNo.
        String refundUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/refund");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("webOrderNo", webOrderNo);
        params.put("totalAmount", AmountUtils.formatAmount(totalAmount));
        ApiRequest request = new ApiRequest(refundUrl, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 按网单号退款
     */
    public static void refundByWebOrderNo(String localOrderNo, String webOrderNo, Long paymentId, Integer payMethodCode, BigDecimal totalAmount, String tag, ProductOrderRefundExtra extra) {
        // The direct branch still passes localOrderNo, which refundPaymentDirect prefers whenever
        // it is non-empty. The unified branch sends only webOrderNo.
        if (AppSettings.directPaymentRefund) {
            refundPaymentDirect(localOrderNo, webOrderNo, paymentId, payMethodCode, totalAmount, tag, extra);
        } else {
            //使用聚合支付退款
            refundWebOrder(webOrderNo, totalAmount, tag);
        }
    }
}
