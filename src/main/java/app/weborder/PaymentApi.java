/*
 * Builds and sends the payment-related HTTP requests for the order screen: online pay, QR-code
 * generation, status polling, cancel, refund and member recharge. Each request method copies
 * ApiConfig.commonParams into a fresh map, adds its own fields, picks an endpoint
 * (ApiConfig.getPayUrl keyed by pay method code, or ApiConfig.buildUrl on baseUrl), sets a retry
 * policy and either adds an ApiRequest to ManagerApp's shared queue, so the answer comes back to
 * whoever listens for that tag, or passes everything to ApiClient.addRequestWithRetry with a
 * callback. Several methods read shared state in RamStatic (logged-in cashier, current selling
 * context, pay method lists) and AppSettings. Pure helpers convert cart products into AliPay line
 * items, pick the cash amount, resolve a pay method from a scanned auth code and route a pay
 * result to a listener.
 */
package app.weborder;

import android.content.Context;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import config.AppSettings;
import app.config.RamStatic;
import app.db.PaymethodMergeSettingDao;
import log.Logger2;
import app.log.SdkLogger;
import pay.method.PayMethodUtilsKt;
import app.settings.OperateLogger;

/**
 * Payment API utils.
 */
public class PaymentApi {

    /**
     * 退款请求,扫码在线退款
     */
    public static ApiRequest<ApiRespondData<Object>> refundByExternalOrderNo(Integer paymethodCode, String externalOrderNo, BigDecimal refundAmount, String tag) {
        // The host is chosen by pay method code, so the same path can reach a different pay
        // service per method.
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/refundByExternalOrderNo");

        // A copy is taken so that per-request fields never leak into the shared common parameter
        // map used by every other call.
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("externalOrderNo", externalOrderNo);
        data.put("totalAmount", refundAmount);
        // A new id is generated on every call, so calling this method twice sends two distinct
        // refund requests rather than repeating one.
        data.put("refundUid", AmountUtils.generateLongId());

        // Unlike the other tag-based senders, no retry policy is set here, so the request keeps
        // whatever default ApiRequest or the queue applies; the request is returned so the caller
        // holds a handle to it.
        ApiRequest<ApiRespondData<Object>> request = new ApiRequest(url, data, SdkOnlinePayResult.class, tag);
        ManagerApp.getRequestQueue().add(request);
        SdkLogger.getInstance().debug("扫码在线退款 /payment/refundByExternalOrderNo externalOrderNo=" + externalOrderNo + " ;totalAmount=" + AmountUtils.formatMoney(refundAmount));
        return request;
    }

    /**
     * 主扫支付状态查询 WaitForUserPaying
     *
     * @param context
     * @param localOrderNo
     * @param tag
     * @param callback
     */
    public static void waitForUserPaying(Context context, String localOrderNo, int tag, app.callback.ApiCallback callback) {
        // Same endpoint as waitForUserPayingStatus; this variant delivers the result through the
        // callback with an int tag instead of a string tag on the shared queue.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("localOrderNo", localOrderNo);
        SdkLogger.getInstance().debug("主扫支付WaitForUserPaying：", url);
        SdkLogger.getInstance().debug("主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
        // The response body is parsed as StringPair and retried with the query retry policy.
        app.callback.ApiClient.addRequestWithRetry(url, context, data, StringPair.class, tag, callback, ApiRequest.queryRetryPolicy());
    }

    /**
     * 轮询查询主扫支付状态
     */
    public static void waitForUserPayingStatus(String localOrderNo, String tag, RetryPolicy retryPolicy) {
        // Polling variant whose pacing is entirely the caller's retry policy; the result reaches
        // listeners of the given tag.
        Logger2.info("waitForUserPayingStatus localOrderNo = " + localOrderNo);
        // 轮询用户支付结果 UnifiedPayment/WaitForUserPaying
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/WaitForUserPaying");

        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("localOrderNo", localOrderNo);

        ApiRequest<ApiRespondData<StringPair>> request = new ApiRequest(url, data, StringPair.class, tag);
        request.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(request);
    }
    /*轮询支付结果*/
    public static void waitOnlinePayStatus(String localOrderNo, String tag) {
        Logger2.info("waitOnlinePayStatus localOrderNo = " + localOrderNo);
        // Polls the QR-code payment flow, which is a different endpoint from the UnifiedPayment
        // one used by the two methods above.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/QrCodePayment/WaitForUserPaying");

        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("localOrderNo", localOrderNo);

      ApiRequest<ApiRespondData<StringPair>> request = new ApiRequest(url, data, StringPair.class, tag);
        // Retry behaviour is fixed to the query policy here, unlike waitForUserPayingStatus where
        // the caller supplies it.
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 取消支付
     *
     * @param paymentId
     * @param businessType
     * @param tag          请求tag，实际使用 tag + "onlinePayCancel"
     */
    public static void cancelOnlinePay(long paymentId, String businessType, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        // paymentId goes in as a number, whereas the pay and QR-code senders below send it as a
        // string.
        data.put("paymentId", paymentId);
        data.put("businessType",businessType);
        ApiRequest<ApiRespondData<SdkOnlinePayCancelResult>> cancelRequest = new ApiRequest(url, data,
                SdkOnlinePayCancelResult.class, tag + "onlinePayCancel");
        // Cancel uses the pay retry policy, not the query one used for polling.
        cancelRequest.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(cancelRequest);
        // The operation log is written right after enqueueing, so it records that a cancel was
        // sent, not that it succeeded; no local order number is known here, hence null.
        OperateLogger.logCancelPayment(null, paymentId);
        SdkLogger.getInstance().debug("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);

    }

    /**
     * 取消支付
     *
     * @param paymentId
     * @param callback
     */
    public static void cancelUnifiedPayment(Context context, Long paymentId, app.callback.ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("paymentId", paymentId);
        // Same endpoint as cancelOnlinePay but without businessType, delivered through the
        // callback with tag 0.
        app.callback.ApiClient.addRequestWithRetry(url, context, data, SdkOnlinePayCancelResult.class, 0, callback, ApiRequest.payRetryPolicy());
        OperateLogger.logCancelPayment(null, paymentId);
        SdkLogger.getInstance().debug("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);


    }

    /**
     * 取消支付
     *
     * @param paymentId
     * @param callback
     */
    public static void cancelPaymentByOrderNo(Context context, String localOrderNo, Long paymentId, Integer paymethodCode, app.callback.ApiCallback callback) {
        // Cancels through the per-method pay service, identified by local order number, payment id
        // and pay method code together.
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("localOrderNo", localOrderNo);
        data.put("paymentId", paymentId);
        data.put("paymethodCode", paymethodCode);
        // The answer is parsed as SdkOnlinePayResult, not the cancel-result type used by the
        // UnifiedPayment cancel calls.
        app.callback.ApiClient.addRequestWithRetry(url, context, data, SdkOnlinePayResult.class, 0, callback, ApiRequest.payRetryPolicy());
        OperateLogger.logCancelPayment(localOrderNo, paymentId);
        SdkLogger.getInstance().debug("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);

    }

    /**
     * 取消支付
     *
     * @param localOrderNo
     * @param paymentId
     * @param paymethodCode
     * @param tag           请求tag，实际使用 tag + "onlinePayCancel"
     */
    public static void cancelPaymentByOrderNoAsync(String localOrderNo, Long paymentId, Integer paymethodCode, String tag) {
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("localOrderNo", localOrderNo);
        data.put("paymentId", paymentId);
        data.put("paymethodCode", paymethodCode);
        // Listeners must match the suffixed tag, not the plain one passed in.
        ApiRequest<ApiRespondData<SdkOnlinePayResult>> cancelRequest = new ApiRequest(url, data,
                SdkOnlinePayResult.class, tag + "onlinePayCancel");
        cancelRequest.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(cancelRequest);
        OperateLogger.logCancelPayment(localOrderNo, paymentId);
        SdkLogger.getInstance().debug("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 会员充值
     *
     * @param selectedGuiders
     * @param sdkCustomerPayMethod
     * @param customer
     * @param rechargeAmount
     */
    public static void customerRecharge(List<SdkGuider> selectedGuiders, SdkCustomerPayMethod sdkCustomerPayMethod,
                                        SdkCustomer customer, BigDecimal rechargeAmount, int giftCardRechargeType, String tag) {
        String url;
        Map<String, Object> requestParams = new HashMap<String, Object>(ApiConfig.commonParams);
        // With multi-guider off, only the first selected guider is sent as guiderUid and any
        // others are ignored; with none selected no guider field is sent.
        if (AppSettings.enableMultiGuider == false) {
            //单个导购
            if (ListUtil.isNotEmpty(selectedGuiders)) {
                requestParams.put("guiderUid", selectedGuiders.get(0).getUid());
            }
        } else {
            //支持多导购
            List<SdkSaleGuider> saleGuiders = null;
            // When multi-guider is on but no guiders are selected, saleGuiders stays null and is
            // still put under saleGuiderList.
            if (ListUtil.isNotEmpty(selectedGuiders)) {
                saleGuiders = new ArrayList<SdkSaleGuider>(selectedGuiders.size());
                for (SdkGuider g : selectedGuiders) {
                    SdkSaleGuider sg = new SdkSaleGuider();
                    sg.setGuiderUid(g.getUid());
                    sg.setGuiderName(g.getName());
                    sg.setGuiderJobNumber(g.getJobNumber());
                    // Each guider is marked RANDOM with append mode 0 and gets exactly one
                    // commission entry tagged as a customer-recharge source.
                    sg.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sg.setAppendMode(0);

                    SdkSchemeCommission sc = new SdkSchemeCommission();
                    sc.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sc.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());
                    List<SdkSchemeCommission> scList = new ArrayList<SdkSchemeCommission>(1);
                    scList.add(sc);
                    sg.setSdkSchemeCommissions(scList);

                    saleGuiders.add(sg);
                }
            }
            requestParams.put("saleGuiderList", saleGuiders);
        }
        // sdkCustomerPayMethod and customer must be non-null; both are dereferenced without
        // checks.
        String payMethod = sdkCustomerPayMethod.getApiName();

        requestParams.put("customerUid", customer.getUid());
        // The amount is sent as the formatted money text from AmountUtils rather than as a
        // BigDecimal.
        requestParams.put("rechargeMoney", AmountUtils.formatMoney(rechargeAmount));
        //赠送金额固定为0
        requestParams.put("giftMoney", 0);
        // Requires a logged-in cashier; RamStatic.cashierData and its login cashier are used
        // unchecked.
        requestParams.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        requestParams.put("payMethod", payMethod);
        requestParams.put("datetime", DateUtil.getNowDateTime());
        // A fresh uid per call identifies this recharge, so each invocation is a separate recharge
        // request.
        requestParams.put("uid", AmountUtils.generateLongId());
        requestParams.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());

        // payMethodCode is only added when the method has a code; payMethod (its API name) is
        // always sent.
        if (sdkCustomerPayMethod.getCode() != null) {
            requestParams.put("payMethodCode", sdkCustomerPayMethod.getCode());
        }

        requestParams.put("rechargeType", giftCardRechargeType);

        url = ApiConfig.buildUrl("auth/pad/customer/recharge/");

        // No response class is given, so the answer is not mapped to a typed payload; listeners
        // identify it by tag.
        ApiRequest request = new ApiRequest<Object>(url, requestParams, null, tag);
        request.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static List<AliPayProductItem> getAliPayProductItems(SdkCustomerPayMethod sdkCustomerPayMethod, List<Product> products) {
        Integer payMethodCode = sdkCustomerPayMethod.getCode();

        List<AliPayProductItem> aliPayProductItems = null;
        // Because && binds tighter than ||, items are built when the code is 15 or -1200, or
        // whenever the method is client-scan-pos regardless of its code; otherwise null is
        // returned.
        if (payMethodCode != null && (payMethodCode == 15 || payMethodCode == -1200) || sdkCustomerPayMethod.isClientScanPos()) {
            aliPayProductItems = toAliPayProductItems(products);
        }

        return aliPayProductItems;
    }

    /**
     * Returns null, not an empty list, when products is null or empty; callers check with
     * ListUtil.isNotEmpty before sending.
     */
    public static List<AliPayProductItem> toAliPayProductItems(List<Product> products) {
            List<AliPayProductItem> aliPayProductItems = null;
        if (ListUtil.isNotEmpty(products)) {
            aliPayProductItems = new ArrayList<AliPayProductItem>(products.size());
            for (Product p : products) {
                AliPayProductItem pi = new AliPayProductItem();
                SdkProduct sdkProduct = p.getSdkProduct();
                pi.setBarcode(sdkProduct.getBarcode());
                pi.setName(sdkProduct.getName());
                // Each product needs a non-null quantity, amount and SdkProduct, since they are
                // read without checks.
                pi.setQuantity(p.getQty());
                pi.setRemark(p.getRemarks());
                pi.setItemDesc(sdkProduct.getDescription());
                // Unit price is the line amount divided by quantity at two decimals, half up:
                // amount 10.00 with qty 3 gives 3.33; a zero or negative quantity falls back to
                // the catalogue sell price.
                if (p.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    pi.setPrice(p.getAmount().divide(p.getQty(), 2, RoundingMode.HALF_UP));
                } else {
                    pi.setPrice(sdkProduct.getSellPrice());
                }
                // The line amount is passed through unchanged, so price times quantity may differ
                // from it by rounding.
                pi.setAmount(p.getAmount());
                aliPayProductItems.add(pi);
            }
        }
        return aliPayProductItems;
    }


    /**
     * Items are built only when the pay method list names one of the two client-scan entries
     * matched here; otherwise null.
     */
    public static List<AliPayProductItem> getAliPayItemsForPaymethods(List<String> paymethods, List<Product> productList) {
        List<AliPayProductItem> aliPayProductItems = null;

        if (paymethods.contains("clientScanAliPay") || paymethods.contains("pospalopenpay_abc.聚合主扫.clientscanpos")) {
            aliPayProductItems = toAliPayProductItems(productList);
        }

        return aliPayProductItems;
    }

    /**
     * Returns the amount of the first payment whose pay method code is 1, or zero when there is
     * none or the list is empty.
     */
    public static BigDecimal getCashPaymentAmount(List<CashierTicketPayment> payments) {
        BigDecimal cashAmount = BigDecimal.ZERO;
        if ((ListUtil.isNotEmpty(payments))) {
            for (CashierTicketPayment p : payments) {
                // Comparing from Integer.valueOf(1) keeps a null method code from throwing; only
                // the first match counts, so with two code-1 payments of 20 and 30 the result is
                // 20.
                if (Integer.valueOf(1).equals(p.getSdkCustomerPayMethod().getCode())) {
                    cashAmount = p.getAmount();
                    break;
                }
            }
        }
        return cashAmount;
    }

    /**
     * 被扫在线支付posscanclient
     *
     * @param tag
     */
    public static void posScanOnlinePay(long paymentId, BigDecimal totalAmount, String payMethodCodeCode, String authCode, String tag, RetryPolicy retryPolicy) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/posscanclient");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("totalAmount", totalAmount);
        // paymentId is sent as a string on this endpoint.
        data.put("paymentId", String.valueOf(paymentId));
        data.put("paymethod", payMethodCodeCode);
        data.put("code", authCode);
        // The remark comes from ClickGuard at call time.
        data.put("remark", ClickGuard.getRemark());
        // cashierNumber is optional here: it is omitted when no cashier is logged in.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }

        Request request = new ApiRequest(url, data, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(request);
        // A copy is logged with the auth code removed, leaving the map held by the queued request
        // intact.
        Map<String, Object> logged = new HashMap<String, Object>(data);
        logged.remove("code");
        SdkLogger.getInstance().debug("被扫在线支付posscanclient：" + JsonUtil.getGson().toJson(logged));
    }

    /**
     * 获取支付二维码
     *
     * @param ticketUid
     * @param payMethodCode
     * @param products
     * @param tag
     */
    public static void payQrCode(long ticketUid, BigDecimal totalAmount, List<String> payMethodCode, List<AliPayProductItem> products, String tag) {
        // Requests a QR code for the given ticket and accepted pay methods; the PayQrCodeData
        // answer reaches listeners of the tag.
        Logger2.info("getCustomerPayQrCode paymethods = " + payMethodCode);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/QrCodePayment/Generate");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("ticketUid", ticketUid);
        data.put("totalAmount", totalAmount);
        data.put("paymethods", payMethodCode);
        // The description is the fixed self-service ordering text.
        data.put("description", "自助点餐");
        // Products are only attached when non-empty, so a null item list simply leaves the field
        // out.
        if (ListUtil.isNotEmpty(products)) {
            data.put("products", products);
        }

        ApiRequest<ApiRespondData<PayQrCodeData>> request = new ApiRequest(url, data, PayQrCodeData.class, tag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 主扫轮巡查询支付状态
     */
    public static void queryPayStatus(Context context, String localOrderNo, SdkCustomerPayMethod sdkCustomerPayMethod, int tag, app.callback.ApiCallback callback) {
        // The query host follows the pay method's code, so the method passed must be the one the
        // order was paid with; it must not be null.
        String url = ApiConfig.getPayUrl(sdkCustomerPayMethod.getCode(), "/payment/query");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("localOrderNo", localOrderNo);

        app.callback.ApiClient.addRequestWithRetry(url, context, data, SdkOnlinePayResult.class, tag, callback, ApiRequest.queryRetryPolicy());
    }


    /**
     * Tag-based twin of queryPayStatus that returns the SdkOnlinePayResult to tag listeners
     * instead of a callback.
     */
    public static void queryPayStatusAsync(String localOrderNo, SdkCustomerPayMethod sdkCustomerPayMethod, String tag) {
        String url = ApiConfig.getPayUrl(sdkCustomerPayMethod.getCode(), "/payment/query");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("localOrderNo", localOrderNo);

        ApiRequest<ApiRespondData<SdkOnlinePayResult>> queryRequest = new ApiRequest(url, data,
                SdkOnlinePayResult.class, tag);
        queryRequest.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(queryRequest);
    }

    /**
     * Fills the bill summary sent with online pay from the current selling context, which must
     * already be set.
     */
    public static OnlinePayBillInfo buildOnlinePayBillInfo() {
        OnlinePayBillInfo billInfo = new OnlinePayBillInfo();
        billInfo.setSn(RamStatic.sdkClientContext.sn);
        billInfo.setTicketUid(RamStatic.sdkClientContext.ticketUid);
        // The order uid is set to the ticket uid, and the order type is always 1.
        billInfo.setOrderUid(RamStatic.sdkClientContext.ticketUid);
        billInfo.setOrderType(1);

        SdkCustomer customer = RamStatic.sdkClientContext.sellingData.customer;
        // A walk-in sale without a member leaves customerUid unset.
        if (customer != null) {
            billInfo.setCustomerUid(customer.getUid());
        }

        return billInfo;
    }

    public static SdkCustomerPayMethod getPayMethodByChannel(String authCode) {
        // The auth code is classified into a channel string by RamStatic; only the three channels
        // listed are resolved, anything else yields null.
        String channelCode = RamStatic.payTypeFromAuthCode(authCode);
        if ("alipay".equals(channelCode)
                || "wexin".equals(channelCode)
                || "unionpay".equals(channelCode)) {
            return resolvePayMethod(channelCode);
        }

        return null;
    }

    private static SdkCustomerPayMethod resolvePayMethod(String channel) {
        // A configured merge setting can force a specific pay method code per channel, overriding
        // the plain channel lookup.
        SyncPaymethodMergeSetting cachedSetting = PaymethodMergeSettingDao.getInstance().getMergeSetting();
        Integer payMethodCode = null;

        if (cachedSetting != null) {
            if ("alipay".equals(channel)) {
                payMethodCode = cachedSetting.getAlipayPayMethodCode();
            } else if ("wexin".equals(channel)) {
                payMethodCode = cachedSetting.getWxpayMethodCode();
            } else if ("unionpay".equals(channel)) {
                payMethodCode = cachedSetting.getUnionpayMethodCode();
            }
        }

        // A non-zero configured code is looked up only in payMethodsBackup, and if no entry
        // matches null is returned with no fallback; a null or zero code, or a missing setting,
        // uses RamStatic.findPayMethodByChannel instead, so for example alipay with a configured
        // code of 0 goes to the channel lookup.
        if (payMethodCode != null && payMethodCode != 0) {
            for (SdkCustomerPayMethod scpm : RamStatic.payMethodsBackup) {
                // Comparison uses equals on the Integer values, and entries without a code are
                // skipped.
                if (scpm.getCode() != null && scpm.getCode().equals(payMethodCode)) {
                    return scpm;
                }
            }
            return null;
        } else {
            return RamStatic.findPayMethodByChannel(channel);
        }
    }

    /**
     * 获取支付二维码
     *
     * @param paymentIds
     * @param paymethodCode
     * @param products
     * @param tag
     */
    public static void prePayQrCode(long paymentIds, BigDecimal totalAmount, int paymethodCode, List<AliPayProductItem> products, String tag) {
        // Pre-pay request for a QR code on one pay method; paymentIds is a single id despite its
        // name.
        Logger2.info("getCustomerPayQrCode paymethodCode = " + paymethodCode);

        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/prePay");

        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("paymentId", paymentIds);
        data.put("totalAmount", totalAmount);
        data.put("paymethodCode", paymethodCode);
        // Same fixed description text as payQrCode; the callback variant below does not send one.
        data.put("description", "自助点餐");
        if (ListUtil.isNotEmpty(products)) {
            data.put("products", products);
        }
        // extParams
        OnlinePayExtParams onlineExtPPayParams = new OnlinePayExtParams();
        // The extended parameters carry the sale's remark, placed according to the pay method
        // code.
        onlineExtPPayParams.setOrderRemarkByPayMethodCode(RamStatic.sdkClientContext.sellingData.remark, paymethodCode);
        data.put("extParams", onlineExtPPayParams);

        // cashierNumber comes from RamStatic.cashierJobNumber() here, not from the login cashier
        // as in the other senders.
        data.put("cashierNumber", RamStatic.cashierJobNumber());
        ApiRequest<ApiRespondData<PayQrCodeDataNew>> request = new ApiRequest(url, data, PayQrCodeDataNew.class, tag);
        // Uses the query retry policy, while prePayQrCodeWithCallback uses the pay retry policy
        // for the same endpoint.
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 获取支付二维码
     *
     * @param paymentIds
     * @param paymethodCode
     * @param products
     * @param callback
     */
    public static void prePayQrCodeWithCallback(Context context, long paymentIds, BigDecimal totalAmount, int paymethodCode, List<AliPayProductItem> products, app.callback.ApiCallback callback) {
        // Callback variant of prePayQrCode for the same endpoint; it sends no description and
        // delivers PayQrCodeDataNew through the callback with tag 0.
        String url = ApiConfig.getPayUrl(paymethodCode, "/payment/prePay");
        SdkLogger.getInstance().debug("获取主扫二维码：" + url);
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("paymentId", paymentIds);
        data.put("totalAmount", totalAmount);
        data.put("paymethodCode", paymethodCode);

        if (ListUtil.isNotEmpty(products)) {
            data.put("products", products);
        }
        // extParams
        OnlinePayExtParams onlineExtPPayParams = new OnlinePayExtParams();
        onlineExtPPayParams.setOrderRemarkByPayMethodCode(RamStatic.sdkClientContext.sellingData.remark, paymethodCode);
        data.put("extParams", onlineExtPPayParams);

        data.put("cashierNumber", RamStatic.cashierJobNumber());
        // The whole request body is logged; unlike the pay senders it holds no auth code.
        SdkLogger.getInstance().debug("获取主扫二维码：" + JsonUtil.getGson().toJson(data));
        app.callback.ApiClient.addRequestWithRetry(url, context, data, PayQrCodeDataNew.class, 0, callback, ApiRequest.payRetryPolicy());
    }



    /**
     * Routes an online pay result by its pay status: 2 means paid, 3 means the customer still has
     * to pay, 4, 5 and 6 map to closed, cancelled and refunded, and any other status is reported
     * as a retryable failure.
     */
    public static void handlePayResult(SdkOnlinePayResult data, SdkCustomerPayMethod sdkCustomerPayMethod, Code128Encoder listener, int handleType) {
        SdkLogger.getInstance().debug("CheckoutComm <<新>>支付返回结果：", JsonUtil.getGson().toJson(data), ", handleType=", handleType);

        switch (data.getPayStatus()) {
            case 6:
                listener.payFail("该单据已经退款");
                break;
            case 2:
                // A paid status counts as success only for handle types 0 and 2; type 1 treats it
                // as an error state and any other type fails with a message quoting the handle
                // type.
                if (handleType == 0 || handleType == 2) {
                    listener.paySuccess();
                } else if (handleType == 1) {
                    listener.payFail("该单据状态出错");
                } else {
                    listener.payFail("支付失败:未知状态 PayStatus = " + handleType);
                }
                break;
            case 3:
                // The pay method and the raw result are passed on so the listener can keep waiting
                // on this payment.
                listener.waitUserPay(sdkCustomerPayMethod, data);
                break;
            case 4:
                listener.payFail("该单据已经关闭");
                break;
            case 5:
                listener.payFail("该单据已经取消");
                break;
            default:
                listener.payFail("支付失败，请重试");
                break;
        }
    }

    /**
     * Error -205, or any code that PayMethodUtilsKt.hasTyroCode accepts, is worth retrying.
     */
    public static boolean shouldRetryPayError(int payErrorCode) {
        return (payErrorCode == -205 || PayMethodUtilsKt.hasTyroCode(payErrorCode));
    }

    public static boolean isPayInProgressCode(int paymethodCode) {
        // True only for code -1272, and then only while that code is listed in
        // RamStatic.excludedPayCodes.
        return (RamStatic.excludedPayCodes.contains(paymethodCode) && paymethodCode == -1272);
    }

    public static boolean isFuiouPayMethod(int paymethodCode) {
        // True for any code in excludedPayCodes while the shop type is exactly fuiou;
        // isLandiErpPayMethod below does the same for landiERP.
        return (RamStatic.excludedPayCodes.contains(paymethodCode) && "fuiou".equals(AppSettings.shopType));
    }

    public static boolean isLandiErpPayMethod(int paymethodCode) {
        return (RamStatic.excludedPayCodes.contains(paymethodCode) && "landiERP".equals(AppSettings.shopType));
    }

    /**
     * 在线支付
     *
     * @param paymentId
     * @param authCode
     * @param paymentMethod
     * @param products
     * @param tag
     */
    public static void onlinePay(long paymentId, String authCode, BigDecimal totalAmount,
                                 int paymentMethod, List<Product> products, String businessType,
                                 String orderRemark, String body, String tag, RetryPolicy retryPolicy) {
        // The payment host is chosen by the pay method code, as for the other per-method pay
        // endpoints.
        String url = ApiConfig.getPayUrl(paymentMethod, "/payment/pay");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("paymentId", paymentId);
        data.put("code", authCode);
        // The total is rounded with AmountUtils.round2 before sending, unlike the QR-code senders
        // which pass the amount as given.
        data.put("totalAmount", AmountUtils.round2(totalAmount));
        data.put("paymethodCode", paymentMethod);

        // Null or empty products give a null item list, so the products field is then left out.
        List<AliPayProductItem> aliPayProductItems = toAliPayProductItems(products);
        if (ListUtil.isNotEmpty(aliPayProductItems)) {
            data.put("products", aliPayProductItems);
        }
        data.put("businessType", businessType);
        // cashierNumber is omitted when no cashier is logged in.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }
        // orderRemark travels as extraData, separate from the sale remark placed in extParams
        // below.
        data.put("extraData", orderRemark);

        OnlinePayExtParams onlineExtPPayParams = new OnlinePayExtParams();
        onlineExtPPayParams.setOrderRemarkByPayMethodCode(RamStatic.sdkClientContext.sellingData.remark, paymentMethod);
        data.put("extParams", onlineExtPPayParams);

        // billInfo
        data.put("billInfo", buildOnlinePayBillInfo());
        // TextUtils.isEmpty treats null and the empty string alike, so body is sent only when it
        // has text.
        if (!TextUtils.isEmpty(body)) {
            data.put("body",body);
        }
        // customerUid
        if (RamStatic.sdkClientContext != null && RamStatic.sdkClientContext.sellingData != null && RamStatic.sdkClientContext.sellingData.customer != null) {
            data.put("customerUid", RamStatic.sdkClientContext.sellingData.customer.getUid());
        }

        Logger2.info("onlinePay new ApiRequest");
        Request request = new ApiRequest(url, data, SdkOnlinePayResult.class, tag);
        request.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(request);
        // The auth code is removed from a copy before logging, leaving the queued request's map
        // untouched.
        Map<String, Object> logged = new HashMap<String, Object>(data);
        logged.remove("code");
        SdkLogger.getInstance().debug("<<<新>>>在线支付payment/pay：" + JsonUtil.getGson().toJson(logged));
    }

    /**
     * 主扫在线支付
     *
     * @param tag
     */
    public static void clientScanPosQrCode(long paymentId, BigDecimal totalAmount, List<String> payments, RetryPolicy retryPolicy, String tag) {
        // Asks the unified endpoint for a QR code the customer scans, accepting any of the listed
        // pay methods.
        Logger2.info("getCustomerPayQrCode paymethods = " + payments);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/clientscanpos");

        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("totalAmount", totalAmount);
        // paymentId is sent as a string on this endpoint.
        data.put("paymentId", String.valueOf(paymentId));
        data.put("paymethods", payments);
        data.put("remark", ClickGuard.getRemark());
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }

        Request request = new ApiRequest(url, data, PayQrCodeData.class, tag);
        // A null retry policy falls back to the pay retry policy.
        request.setRetryPolicy(retryPolicy == null ? ApiRequest.payRetryPolicy() : retryPolicy);
        ManagerApp.getRequestQueue().add(request);
        SdkLogger.getInstance().debug("主扫在线支付clientscanpos：" + JsonUtil.getGson().toJson(data));
    }

    /**
     * 主扫支付二维码
     *
     * @param context
     * @param paymentIds
     * @param payments
     * @param callback
     */
    public static void posScanPayQrCode(Context context, long paymentIds, BigDecimal totalAmount, List<String> payments, app.callback.ApiCallback callback) {
        // Callback twin of clientScanPosQrCode on the same endpoint, always with the pay retry
        // policy and tag 0.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/clientscanpos");
        Map<String, Object> data = new HashMap<String, Object>(ApiConfig.commonParams);
        data.put("totalAmount", totalAmount);
        data.put("paymentId", String.valueOf(paymentIds));
        data.put("paymethods", payments);
        data.put("remark", ClickGuard.getRemark());
        // cashierNumber is added only when a cashier is logged in.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            data.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }

        SdkLogger.getInstance().debug("主扫在线支付:" + url);
        SdkLogger.getInstance().debug("主扫在线支付clientscanpos：" + JsonUtil.getGson().toJson(data));
        app.callback.ApiClient.addRequestWithRetry(url, context, data, PayQrCodeData.class, 0, callback, ApiRequest.payRetryPolicy());
    }

}
