/*
 * Builds, queues and logs the POS's online payment HTTP calls, and holds helpers that shape their
 * payloads or read their results. Every request method copies ApiConfig.baseParams into a new map
 * and adds its own fields. It then takes its URL from ApiConfig: mostly from baseUrl for
 * UnifiedPayment and QrCodePayment paths, or from getPayUrl keyed by a pay method code. Requests
 * go either to ManagerApp's queue under a tag, or through ApiClient.addRequestWithRetry to a
 * callback with a request id. Several methods read shared RamStatic state and AppSettings, which
 * must be set for those calls; handlePayResult maps a decoded SdkOnlinePayResult to
 * OnlinePayCallback calls.
 */
package app.jalsazo;

import android.content.Context;
import android.text.TextUtils;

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

import com.android.volley.RetryPolicy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import config.AppSettings;
import app.config.RamStatic;
import app.log.AppLogger;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.settings.OperateLogger;
import log.Logger2;
import pay.method.PayMethodUtilsKt;

/**
 * 在线支付 API 调用工具集合（static 方法）。
 */
public class OnlinePayApi {

    /**
     * 扫码在线支付退款
     */
    public static ApiRequest<ApiRespondData<Object>> refundByExternalOrderNo(Integer paymethodCode, String externalOrderNo, BigDecimal amount, String userTag) {
        // The host comes from getPayUrl keyed by paymethodCode. The order is identified by
        // externalOrderNo alone, with no localOrderNo or paymentId.
        String url = "/payment/refundByExternalOrderNo";
        String currentAreaDomain = ApiConfig.getPayUrl(paymethodCode, url);
        // Copying baseParams gives each call its own map, so fields added below never change the
        // shared defaults.
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("externalOrderNo", externalOrderNo);
        postParams.put("totalAmount", amount);
        // A new refundUid is generated on every call, so two calls send two different refund ids.
        postParams.put("refundUid", AmountUtils.generateLongId());
        ApiRequest<ApiRespondData<Object>> request = new ApiRequest(currentAreaDomain, postParams, SdkOnlinePayResult.class, userTag);
        // The request is queued before the log line and then returned, so the caller holds the
        // queued request object.
        ManagerApp.getRequestQueue().add(request);
        AppLogger.getInstance().logMessage("扫码在线退款 /payment/refundByExternalOrderNo externalOrderNo=" + externalOrderNo + " ;totalAmount=" + AmountUtils.formatDefault(amount));
        return request;
    }

    /**
     * 主扫扫条码支付轮询Api
     */
    public static void waitForUserPaying(Context context, String localOrderNo, int requestId, ApiCallback apiCallback) {
        // The path is built on ApiConfig.baseUrl, not getPayUrl, so this poll is not routed by pay
        // method code.
        String getInfoUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("localOrderNo", localOrderNo);
        AppLogger.getInstance().logMessage("主扫支付WaitForUserPaying：", getInfoUrl);
        AppLogger.getInstance().logMessage("主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
        // The result arrives through apiCallback under requestId. payRetryPolicy controls
        // how long the call keeps waiting for the customer.
        ApiClient.addRequestWithRetry(getInfoUrl, context, postParams, KeyValuePair.class, requestId, apiCallback, ApiRequest.payRetryPolicy());
    }

    /**
     * Tag-based form of waitForUserPaying with the same endpoint and body. The response goes to
     * listeners of userTag, and the caller chooses the retry policy instead of payRetryPolicy.
     */
    public static void waitForUserPayingStatus(String localOrderNo, String userTag, RetryPolicy retryPolicy) {
        Logger2.debug("waitForUserPayingStatus localOrderNo = " + localOrderNo);
        String getInfoUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("localOrderNo", localOrderNo);
        ApiRequest<ApiRespondData<KeyValuePair>> apiRequest = new ApiRequest(getInfoUrl, postParams, KeyValuePair.class, userTag);
        apiRequest.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    public static void waitOnlinePayStatus(String localOrderNo, String userTag) {
        Logger2.debug("waitOnlinePayStatus localOrderNo = " + localOrderNo);
        // Polls the QrCodePayment variant of WaitForUserPaying, the same service family as
        // getCustomerPayQrCode, and uses queryRetryPolicy. Like that path, this one has no leading
        // slash.
        String getInfoUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/QrCodePayment/WaitForUserPaying");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("localOrderNo", localOrderNo);
        ApiRequest<ApiRespondData<KeyValuePair>> apiRequest = new ApiRequest(getInfoUrl, postParams, KeyValuePair.class, userTag);
        apiRequest.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 取消支付
     */
    public static void cancelOnlinePay(long paymentId, String businessType, String userTag) {
        // Cancels by paymentId and businessType on the UnifiedPayment service; no localOrderNo is
        // sent.
        String getInfoUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("paymentId", paymentId);
        postParams.put("businessType", businessType);
        // The "onlinePayCancel" suffix gives the cancel response its own tag, distinct from
        // requests sent under the bare userTag.
        ApiRequest<ApiRespondData<SdkOnlinePayCancelResult>> apiRequest = new ApiRequest(getInfoUrl, postParams, SdkOnlinePayCancelResult.class, userTag + "onlinePayCancel");
        apiRequest.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);
        // The cancel is logged with a null order number because only paymentId is known here. Both
        // logs are written right after queuing, so they record that a cancel was sent, not its
        // outcome.
        OperateLogger.logCancelPayment(null, paymentId);
        AppLogger.getInstance().logMessage("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);
    }

    public static void cancelUnifiedPayment(Context context, Long paymentId, ApiCallback apiCallback) {
        String getInfoUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("paymentId", paymentId);
        // Unlike cancelOnlinePay, no businessType is sent. The request id is fixed at 0, so
        // callers cannot tell several concurrent cancels apart by id.
        // The caller (QrPayController.cancelPay) reads the answer as PayCancelData.
        ApiClient.addRequestWithRetry(getInfoUrl, context, postParams, cn.valririo.www.vo.PayCancelData.class, 0, apiCallback, ApiRequest.payRetryPolicy());
        OperateLogger.logCancelPayment(null, paymentId);
        AppLogger.getInstance().logMessage("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);
    }

    /**
     * 取消支付
     */
    public static void cancelPayment(Context context, String localOrderNo, Long paymentId, Integer paymethodCode, ApiCallback apiCallback) {
        // Unlike the UnifiedPayment cancels, this host comes from getPayUrl keyed by
        // paymethodCode, and the body carries localOrderNo, paymentId and the code itself. The
        // request id is fixed at 0, as in cancelUnifiedPayment.
        String getInfoUrl = ApiConfig.getPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("localOrderNo", localOrderNo);
        postParams.put("paymentId", paymentId);
        postParams.put("paymethodCode", paymethodCode);
        ApiClient.addRequestWithRetry(getInfoUrl, context, postParams, SdkOnlinePayResult.class, 0, apiCallback, ApiRequest.payRetryPolicy());
        OperateLogger.logCancelPayment(localOrderNo, paymentId);
        AppLogger.getInstance().logMessage("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 取消支付
     */
    public static void cancelPaymentRequest(String localOrderNo, Long paymentId, Integer paymethodCode, String userTag) {
        // Tag-based twin of cancelPayment with the same URL and body. The response reaches
        // listeners of userTag + "onlinePayCancel" instead of a callback.
        String getInfoUrl = ApiConfig.getPayUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("localOrderNo", localOrderNo);
        postParams.put("paymentId", paymentId);
        postParams.put("paymethodCode", paymethodCode);
        ApiRequest<ApiRespondData<SdkOnlinePayResult>> apiRequest = new ApiRequest(getInfoUrl, postParams, SdkOnlinePayResult.class, userTag + "onlinePayCancel");
        apiRequest.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);
        OperateLogger.logCancelPayment(localOrderNo, paymentId);
        AppLogger.getInstance().logMessage("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 客户充值
     *
     * @param mGuiders     导购员
     * @param onlinePay    支付方式
     * @param mCustomer    顾客信息
     * @param amount       充值金额
     * @param rechargeType 充值类型
     * @param tag          请求Tag
     */
    public static void rechargeCustomer(List<SdkGuider> mGuiders, SdkCustomerPayMethod onlinePay, SdkCustomer mCustomer, BigDecimal amount, int rechargeType, String tag) {
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        // 开启时传随机类型的SaleGuiders，否则只传第一个导购员的uid
        if (AppSettings.enableWeightCheck) {
            // When the guider list is null or empty, saleGuiderList is still put into the body,
            // with a null value.
            List<SdkSaleGuider> paramLists = null;
            if (ListUtil.isNotEmpty(mGuiders)) {
                paramLists = new ArrayList<>(mGuiders.size());
                for (SdkGuider guider : mGuiders) {
                    SdkSaleGuider saleGuider = new SdkSaleGuider();
                    saleGuider.setGuiderUid(guider.getUid());
                    saleGuider.setGuiderName(guider.getName());
                    saleGuider.setGuiderJobNumber(guider.getJobNumber());
                    // Every guider gets the same RANDOM type, appendMode 0 and one commission
                    // entry with source CUSTOMER_RECHARGE, so two guiders yield two SdkSaleGuider
                    // items with one commission each.
                    saleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    saleGuider.setAppendMode(0);

                    SdkSchemeCommission schemeCommission = new SdkSchemeCommission();
                    schemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    schemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());

                    ArrayList<SdkSchemeCommission> schemeLists = new ArrayList<>(1);
                    schemeLists.add(schemeCommission);

                    saleGuider.setSdkSchemeCommissions(schemeLists);
                    paramLists.add(saleGuider);
                }
            }
            data.put("saleGuiderList", paramLists);
        } else {
            if (ListUtil.isNotEmpty(mGuiders)) {
                // Only the first guider is sent; with three guiders, the second and third are
                // dropped. With an empty list, guiderUid is omitted.
                data.put("guiderUid", mGuiders.get(0).getUid());
            }
        }

        // onlinePay and mCustomer are dereferenced without checks and must be non-null.
        String payMethodName = onlinePay.getApiName();
        data.put("customerUid", mCustomer.getUid());
        // rechargeMoney is sent as the string from AmountUtils.formatDefault, while giftMoney is a
        // fixed 0.
        data.put("rechargeMoney", AmountUtils.formatDefault(amount));
        data.put("giftMoney", 0);
        // Needs a logged-in cashier, because cashierData and its login cashier are read here
        // without the null checks used in posScanClientPay.
        data.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        data.put("payMethod", payMethodName);
        data.put("datetime", DateUtil.getNowDate());
        // A new uid is generated on each call, so two calls send two different uids.
        data.put("uid", AmountUtils.generateLongId());
        data.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
        // payMethodCode is left out when the pay method has no code; payMethod carries the API
        // name either way.
        if (onlinePay.getCode() != null) {
            data.put("payMethodCode", onlinePay.getCode());
        }

        data.put("rechargeType", rechargeType);
        // The URL is built from the path alone, without ApiConfig.baseUrl, and null is passed as
        // the response class. Retries follow payRetryPolicy.
        String getInfoUrl = ApiConfig.buildUrl("auth/pad/customer/recharge/");
        ApiRequest<ApiRespondData<Object>> request = new ApiRequest(getInfoUrl, data, null, tag);
        request.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 构建在线支付商品项列表
     *
     * @param products 商品列表
     * @return AliPayProductItem商品列表
     */
    public static List<AliPayProductItem> buildAliPayProductItems(List<Product> products) {
        // Returns null, not an empty list, when products is null or empty, so callers must check
        // the result; onlinePay does this with ListUtil.isNotEmpty.
        List<AliPayProductItem> aliPayProductItems = null;
        if (ListUtil.isNotEmpty(products)) {
            aliPayProductItems = new ArrayList<>(products.size());
            // Every product needs a non-null SdkProduct and quantity, since both are dereferenced.
            for (Product product : products) {
                AliPayProductItem item = new AliPayProductItem();
                SdkProduct sdkProduct = product.getSdkProduct();
                item.setBarcode(sdkProduct.getBarcode());
                item.setName(sdkProduct.getName());
                item.setQuantity(product.getQty());
                item.setRemark(product.getRemarks());
                item.setItemDesc(sdkProduct.getDescription());
                // 设置 price，如果没有数量则使用商品单价
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    item.setPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_UP));
                } else {
                    item.setPrice(sdkProduct.getSellPrice());
                }
                // amount stays the line total as given, so price × quantity can differ from it by
                // rounding: 3.33 × 3 = 9.99 against 10.00.
                item.setAmount(product.getAmount());
                aliPayProductItems.add(item);
            }
        }
        return aliPayProductItems;
    }

    /**
     * 仅当支付方式包含指定的主扫支付方式时构建商品列表
     *
     * @param payMethods 支付方式
     * @param products   商品列表
     * @return AliPayProductItem 商品列表 或 null
     */
    public static List<AliPayProductItem> buildScanPayProductItems(List<String> payMethods, List<Product> products) {
        // payMethods must be non-null. Matching is exact and case-sensitive against the two listed
        // names; any other list yields null, not an empty list.
        if (payMethods.contains("clientScanAliPay") || payMethods.contains("pospalopenpay_abc.聚合主扫.clientscanpos")) {
            return buildAliPayProductItems(products);
        }
        return null;
    }

    /**
     * 获取支付方式 code 为 1 的支付金额
     *
     * @param ticketPayments 所有支付方式记录
     * @return 支付金额
     */
    public static BigDecimal getCashPaymentAmount(List<CashierTicketPayment> ticketPayments) {
        // Starts at zero, so a null list, an empty list or a list with no code-1 entry yields 0
        // rather than null.
        BigDecimal allCashAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(ticketPayments)) {
            for (CashierTicketPayment ticketPayment : ticketPayments) {
                // A null code counts as not cash.
                if (Integer.valueOf(1).equals(ticketPayment.getSdkCustomerPayMethod().getCode())) {
                    // Takes the amount of the first entry with code 1 and stops, so later code-1
                    // entries are not added. For entries [code 1: 5.00, code 1: 3.00] the result
                    // is 5.00.
                    allCashAmount = ticketPayment.getAmount();
                    break;
                }
            }
        }
        return allCashAmount;
    }

    /**
     * 被扫支付接口
     *
     * @param paymentId    线上支付ID
     * @param amount       金额
     * @param paymethod    支付方式
     * @param authCode     被扫支付码
     * @param tag          请求Tag
     * @param retryPolicy  重试策略
     */
    public static void posScanClientPay(long paymentId, BigDecimal amount, String paymethod,
            String authCode, String tag, RetryPolicy retryPolicy) {
        // paymentId is sent as a string here, while onlinePay sends it as a number.
        String getInfoUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/posscanclient");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("totalAmount", amount);
        postParams.put("paymentId", String.valueOf(paymentId));
        postParams.put("paymethod", paymethod);
        postParams.put("code", authCode);
        // remark comes from ClickGuard.getRemark(), the same source used by clientScanPay and
        // getClientScanPayQrCode.
        postParams.put("remark", ClickGuard.getRemark());
        //空判断，防止空指针
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            postParams.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }
        ApiRequest<ApiRespondData<SdkOnlinePayResult>> request = new ApiRequest(getInfoUrl, postParams, SdkOnlinePayResult.class, tag);
        // The caller's retryPolicy is applied as given; unlike getClientScanPayQrCode, there is no
        // fallback when it is null.
        request.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(request);
        // The whole payload, scanned code included, is logged as JSON after the request is queued.
        AppLogger.getInstance().logMessage("被扫在线支付posscanclient：" + JsonUtil.getGson().toJson(postParams));
    }

    /**
     * 获取顾客支付二维码
     *
     * @param ticketUid   订单uid
     * @param amount      总金额
     * @param paymethods  所支持的支付方式（如alipay、wexin、unionpay等）
     * @param products    商品列表
     * @param tag         请求Tag
     */
    public static void getCustomerPayQrCode(long ticketUid, BigDecimal amount, List<String> paymethods,
            List<AliPayProductItem> products, String tag) {
        Logger2.debug("getCustomerPayQrCode paymethods = " + paymethods);
        String getInfoUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/QrCodePayment/Generate");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        // The order is identified by ticketUid here, whereas the pay endpoints use paymentId or
        // localOrderNo.
        postParams.put("ticketUid", ticketUid);
        postParams.put("totalAmount", amount);
        postParams.put("paymethods", paymethods);
        postParams.put("description", "自助点餐");
        // products is sent only when non-empty; description is always the fixed text above.
        if (ListUtil.isNotEmpty(products)) {
            postParams.put("products", products);
        }
        ApiRequest<ApiRespondData<PayQrCodeData>> request = new ApiRequest(getInfoUrl, postParams, PayQrCodeData.class, tag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询支付状态
     */
    public static void queryPayment(Context context, String localOrderNo, SdkCustomerPayMethod quickCashierPayMethod, int requestId, ApiCallback apiCallback) {
        // The host is chosen by the pay method's code, so quickCashierPayMethod must be non-null.
        // The result goes to apiCallback under requestId, with queryRetryPolicy.
        String getInfoUrl = ApiConfig.getPayUrl(quickCashierPayMethod.getCode(), "/payment/query");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("localOrderNo", localOrderNo);
        ApiClient.addRequestWithRetry(getInfoUrl, context, postParams, SdkOnlinePayResult.class, requestId, apiCallback, ApiRequest.queryRetryPolicy());
    }

    public static void queryOnlinePayment(String localOrderNo, SdkCustomerPayMethod quickCashierPayMethod, String userTag) {
        // Tag-based twin of queryPayment with the same URL, body and retry policy.
        String getInfoUrl = ApiConfig.getPayUrl(quickCashierPayMethod.getCode(), "/payment/query");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("localOrderNo", localOrderNo);
        ApiRequest<ApiRespondData<SdkOnlinePayResult>> request = new ApiRequest(getInfoUrl, postParams, SdkOnlinePayResult.class, userTag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 构建在线支付单据信息
     *
     * @return OnlinePayBillInfo
     */
    public static OnlinePayBillInfo buildOnlinePayBillInfo() {
        // Reads RamStatic.session directly, so a session must exist. orderUid gets the same
        // ticketUid value, and orderType is the constant 1.
        OnlinePayBillInfo billInfo = new OnlinePayBillInfo();
        billInfo.setSn(RamStatic.session.sn);
        billInfo.setTicketUid(RamStatic.session.ticketUid);
        billInfo.setOrderUid(RamStatic.session.ticketUid);
        billInfo.setOrderType(1);
        SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;
        // customerUid is set only when a customer is attached to the current sale.
        if (sdkCustomer != null) {
            billInfo.setCustomerUid(sdkCustomer.getUid());
        }
        return billInfo;
    }

    /**
     * 根据条形码判断是否为支付宝 authCode（16-24 位以 25~30 开头）。
     */
    public static boolean isAlipayAuthCode(String barcode) {
        // Null or empty barcodes are rejected before the length is read.
        if (TextUtils.isEmpty(barcode)) {
            return false;
        }
        int digitCount = barcode.length();
        // Length counts characters, and the prefix is the only content test. "2812345678901234"
        // (16 chars) passes; a 15-char code fails, and so does a 16-char code starting "31".
        // Characters after the prefix are not checked.
        if (digitCount < 16 || digitCount > 24) {
            return false;
        }
        return barcode.startsWith("25") || barcode.startsWith("26") || barcode.startsWith("27")
                || barcode.startsWith("28") || barcode.startsWith("29") || barcode.startsWith("30");
    }

    /**
     * 通过 barcode 或固定码匹配自定义支付方式。
     */
    public static SdkCustomerPayMethod selectPayMethod(String barcode) {
        // result stays null unless a branch returns. The fallback branches return on the first
        // item, so an empty payMethodsBackup gives null even where a channel fallback exists.
        SdkCustomerPayMethod result = null;
        boolean isAlipay = isAlipayAuthCode(barcode);
        // The result of payTypeFromAuthCode is dereferenced, so it must never return null.
        String category = RamStatic.payTypeFromAuthCode(barcode);
        boolean isUnionpay = category.equalsIgnoreCase("unionpay");
        for (SdkCustomerPayMethod item : RamStatic.payMethodsBackup) {
            // For Alipay codes, when AppSettings.printerFontScale is not -1, the first backup
            // method whose code equals it is returned. If none matches, the loop ends and null is
            // returned. When it is -1, the alipay channel lookup is returned.
            if (isAlipay) {
                if (AppSettings.printerFontScale != -1) {
                    // Each item compared here must have a non-null code, since intValue() is
                    // called on it.
                    if (item.getCode().intValue() == AppSettings.printerFontScale) {
                        return item;
                    }
                } else {
                    result = RamStatic.findPayMethodByChannel("alipay");
                    return result;
                }
            } else if (isUnionpay) {
                // Unionpay follows the same rule with AppSettings.receiptStyle and the unionpay
                // channel.
                if (AppSettings.receiptStyle != -1) {
                    if (item.getCode().intValue() == AppSettings.receiptStyle) {
                        return item;
                    }
                } else {
                    return RamStatic.findPayMethodByChannel("unionpay");
                }
            } else if (AppSettings.shopLevel != -1) {
                if (item.getCode().intValue() == AppSettings.shopLevel) {
                    return item;
                }
            } else {
                return RamStatic.findPayMethodByChannel("wexin");
            }
        }
        return result;
    }

    public static boolean isRetryableErrorCode(int code) {
        // True for code -205 or for any code that PayMethodUtilsKt.hasTyroCode accepts.
        return code == -205 || PayMethodUtilsKt.hasTyroCode(code);
    }

    /**
     * 仅当支付方式 code 为 15 或 -1200 时构建商品列表。
     */
    public static List<AliPayProductItem> buildProductItemsByCode(int code, List<Product> productList) {
        // Any other code yields null rather than an empty list.
        if (code == 15 || code == -1200) {
            return buildAliPayProductItems(productList);
        }
        return null;
    }

    public static boolean isSpecialPayError(int payStatus) {
        // True only for -1272, and only when excludedPayCodes contains it; every other status
        // returns false.
        return RamStatic.excludedPayCodes.contains(payStatus) && payStatus == -1272;
    }

    public static boolean isLandiErpPayMethod(int paymentMethodCode) {
        // Needs both membership in excludedPayCodes and appType "landiERP"; either one alone gives
        // false.
        return RamStatic.excludedPayCodes.contains(paymentMethodCode) && "landiERP".equals(AppSettings.appType);
    }

    public static boolean isFuiouPayMethod(int paymentMethodCode) {
        // The same two-part test as isLandiErpPayMethod, with appType "fuiou".
        return RamStatic.excludedPayCodes.contains(paymentMethodCode) && "fuiou".equals(AppSettings.appType);
    }

    /**
     * 发起在线支付请求。
     *
     * @param paymentId          流水号ID
     * @param code               二维码/authCode
     * @param amount             支付金额
     * @param paymentMethodCode  支付方式 code
     * @param products           商品列表
     * @param businessType       业务类型
     * @param orderRemark        extraData 参数
     * @param customerPayMethod  body 参数，可为空
     * @param tag                请求 Tag
     * @param retryPolicy        重试策略
     */
    public static void onlinePay(long paymentId, String code, BigDecimal amount, int paymentMethodCode,
            List<Product> products, String businessType, String orderRemark,
            String customerPayMethod, String tag, RetryPolicy retryPolicy) {
        // The host is chosen by paymentMethodCode through getPayUrl.
        String getInfoUrl = ApiConfig.getPayUrl(paymentMethodCode, "/payment/pay");
        Map<String, Object> postParams = new HashMap<>(ApiConfig.baseParams);
        postParams.put("paymentId", paymentId);
        postParams.put("code", code);
        // toPlainString keeps exponent form out of the body: new BigDecimal("1E+2") is sent as
        // "100".
        postParams.put("totalAmount", amount.toPlainString());
        postParams.put("paymethodCode", paymentMethodCode);
        // Products are converted here. The key is left out for a null or empty list, because
        // buildAliPayProductItems then returns null.
        List<AliPayProductItem> productItems = buildAliPayProductItems(products);
        if (ListUtil.isNotEmpty(productItems)) {
            postParams.put("products", productItems);
        }
        postParams.put("businessType", businessType);
        // cashierNumber is omitted when no cashier is logged in.
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            postParams.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }
        postParams.put("extraData", orderRemark);
        OnlinePayExtParams extParams = new OnlinePayExtParams();
        // extParams and billInfo read RamStatic.session and its sellingData directly; the remark
        // is placed according to paymentMethodCode.
        extParams.setOrderRemarkByPayMethodCode(RamStatic.session.sellingData.remark, paymentMethodCode);
        postParams.put("extParams", extParams);
        postParams.put("billInfo", buildOnlinePayBillInfo());
        // body is sent only for a non-empty customerPayMethod.
        if (!TextUtils.isEmpty(customerPayMethod)) {
            postParams.put("body", customerPayMethod);
        }
        // When a customer is attached, customerUid appears both here at top level and inside
        // billInfo.
        if (RamStatic.session != null && RamStatic.session.sellingData != null) {
            SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;
            if (sdkCustomer != null) {
                postParams.put("customerUid", sdkCustomer.getUid());
            }
        }
        Logger2.debug("onlinePay new ApiRequest");
        ApiRequest<ApiRespondData<SdkOnlinePayResult>> request = new ApiRequest(getInfoUrl, postParams, SdkOnlinePayResult.class, tag);
        // Retries follow the caller's policy as given, and the payload is logged after queuing.
        request.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(request);
        AppLogger.getInstance().logMessage("<<<新>>>在线支付payment/pay：" + JsonUtil.getGson().toJson(postParams));
    }

    /**
     * 处理在线支付结果。
     *
     * @param payResult        支付结果
     * @param payMethod        支付方式
     * @param callback         回调
     * @param isCheckRunnable  处理类型
     */
    public static void handlePayResult(SdkOnlinePayResult payResult, SdkCustomerPayMethod payMethod,
            OnlinePayCallback callback, int isCheckRunnable) {
        // Only payStatus 3 leads to onPaySuccess; every other status ends in onCancel or payFail.
        AppLogger.getInstance().logMessage("CheckoutComm <<新>>支付返回结果：", JsonUtil.getGson().toJson(payResult), ", handleType=", isCheckRunnable);
        switch (payResult.getPayStatus()) {
            // The outcome of status 2 depends on isCheckRunnable: 0 and 2 call onCancel, 1 calls
            // payFail with a status-error message, and any other value calls payFail with a
            // message containing that value.
            case 2:
                if (isCheckRunnable == 0) {
                    callback.onCancel();
                } else if (isCheckRunnable == 1) {
                    callback.payFail("该单据状态出错");
                } else if (isCheckRunnable == 2) {
                    callback.onCancel();
                } else {
                    callback.payFail("支付失败:未知状态 PayStatus = " + isCheckRunnable);
                }
                break;
            case 3://已支付
                callback.onPaySuccess(payMethod, payResult);
                break;
            case 4://已关闭
                callback.payFail("该单据已经关闭");
                break;
            case 5://已取消
                callback.payFail("该单据已经取消");
                break;
            case 6://已退款
                callback.payFail("该单据已经退款");
                break;
            // Statuses with no case of their own, such as 0, 1 or 7, get the generic retry
            // message.
            default:
                callback.payFail("支付失败，请重试");
                break;
        }
    }

    /**
     * 获取顾客支付二维码-自助点餐使用
     *
     * @param paymentId     流水号
     * @param amount        总金额
     * @param paymentMethodCode 支付方式
     * @param products      商品清单，可不传
     * @param tag           请求Tag
     */
    public static void requestPrePay(long paymentId, BigDecimal amount, int paymentMethodCode, List<AliPayProductItem> products, String tag) {
        Logger2.debug("getCustomerPayQrCode paymethodCode = " + paymentMethodCode);
        // The host is chosen by paymentMethodCode. The body carries a fixed description, which
        // requestPrePayQrCode does not send.
        String domainUrl = ApiConfig.getPayUrl(paymentMethodCode, "/payment/prePay");//获取正确请求地址
        Map<String, Object> mapData = new HashMap<>(ApiConfig.baseParams);
        mapData.put("paymentId", paymentId);
        mapData.put("totalAmount", amount);
        mapData.put("paymethodCode", paymentMethodCode);
        mapData.put("description", "自助点餐");
        if (ListUtil.isNotEmpty(products)) {
            mapData.put("products", products);
        }
        OnlinePayExtParams extParams = new OnlinePayExtParams();
        extParams.setOrderRemarkByPayMethodCode(RamStatic.session.sellingData.remark, paymentMethodCode);
        mapData.put("extParams", extParams);
        // cashierNumber comes from RamStatic.cashierJobNumber() rather than the guarded
        // login-cashier lookup used by onlinePay.
        mapData.put("cashierNumber", RamStatic.cashierJobNumber());

        ApiRequest<ApiRespondData<PayQrCodeDataNew>> request = new ApiRequest(domainUrl, mapData, PayQrCodeDataNew.class, tag);
        // queryRetryPolicy applies, and the response is decoded as PayQrCodeDataNew and delivered
        // under tag.
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 获取顾客支付二维码
     *
     * @param context
     * @param paymentId 流水号
     * @param amount    总金额
     * @param paymentMethodCode 支付方式
     * @param products  商品清单，可不传
     * @param apiCallback 请求回调
     */
    public static void requestPrePayQrCode(Context context, long paymentId, BigDecimal amount, int paymentMethodCode, List<AliPayProductItem> products,
            ApiCallback apiCallback) {
        // Same body as requestPrePay minus description, but the result goes to apiCallback with
        // request id 0. The URL and payload are logged before the request is added.
        String domainUrl = ApiConfig.getPayUrl(paymentMethodCode, "/payment/prePay");//获取正确请求地址
        AppLogger.getInstance().logMessage("获取主扫二维码：" + domainUrl);
        Map<String, Object> mapData = new HashMap<>(ApiConfig.baseParams);
        mapData.put("paymentId", paymentId);
        mapData.put("totalAmount", amount);
        mapData.put("paymethodCode", paymentMethodCode);
        if (ListUtil.isNotEmpty(products)) {
            mapData.put("products", products);
        }
        OnlinePayExtParams extParams = new OnlinePayExtParams();
        extParams.setOrderRemarkByPayMethodCode(RamStatic.session.sellingData.remark, paymentMethodCode);
        mapData.put("extParams", extParams);
        mapData.put("cashierNumber", RamStatic.cashierJobNumber());
        AppLogger.getInstance().logMessage("获取主扫二维码：" + JsonUtil.getGson().toJson(mapData));
        // payRetryPolicy is used here instead of queryRetryPolicy, which requestPrePay uses.
        ApiClient.addRequestWithRetry(domainUrl, context, mapData, PayQrCodeDataNew.class, 0, apiCallback, ApiRequest.payRetryPolicy());
    }

    /**
     * 主扫在线支付
     *
     * @param paymentId   流水号
     * @param amount      总金额
     * @param paymethods  所支持的支付方式（如alipay、wexin、unionpay等）
     * @param apiCallback 请求回调
     */
    public static void clientScanPay(Context context, long paymentId, BigDecimal amount, List<String> paymethods, ApiCallback apiCallback) {
        // Sends a list of allowed pay methods instead of one code, to the UnifiedPayment
        // clientscanpos path on baseUrl. The answer is decoded as PayQrCodeData, not
        // PayQrCodeDataNew.
        String domainUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/clientscanpos");//获取正确请求地址
        Map<String, Object> mapData = new HashMap<>(ApiConfig.baseParams);
        mapData.put("totalAmount", amount);
        // paymentId goes as a string, as in posScanClientPay.
        mapData.put("paymentId", String.valueOf(paymentId));
        mapData.put("paymethods", paymethods);
        mapData.put("remark", ClickGuard.getRemark());
        //空判断，防止空指针
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            mapData.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }
        AppLogger.getInstance().logMessage("主扫在线支付:" + domainUrl);
        AppLogger.getInstance().logMessage("主扫在线支付clientscanpos：" + JsonUtil.getGson().toJson(mapData));
        // Request id 0 and payRetryPolicy apply; the logging above runs before the request is
        // added.
        ApiClient.addRequestWithRetry(domainUrl, context, mapData, PayQrCodeData.class, 0, apiCallback, ApiRequest.payRetryPolicy());
    }

    /**
     * 主扫在线支付
     *
     * @param paymentId   流水号
     * @param amount      总金额
     * @param paymethods  所支持的支付方式（如alipay、wexin、unionpay等）
     * @param retryPolicy 重试策略，为空时使用默认策略
     * @param userTag     请求Tag
     */
    public static void getClientScanPayQrCode(long paymentId, BigDecimal amount, List<String> paymethods,
            RetryPolicy retryPolicy, String userTag) {
        Logger2.debug("getCustomerPayQrCode paymethods = " + paymethods);
        // Tag-based twin of clientScanPay with identical body fields.
        String domainUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/clientscanpos");//获取正确请求地址
        Map<String, Object> mapData = new HashMap<>(ApiConfig.baseParams);
        mapData.put("totalAmount", amount);
        mapData.put("paymentId", String.valueOf(paymentId));
        mapData.put("paymethods", paymethods);
        mapData.put("remark", ClickGuard.getRemark());
        //空判断，防止空指针
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            mapData.put("cashierNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }
        ApiRequest<ApiRespondData<PayQrCodeData>> request = new ApiRequest(domainUrl, mapData, PayQrCodeData.class, userTag);
        // A null retryPolicy falls back to payRetryPolicy, so the request always has a
        // policy set.
        if (retryPolicy == null) {
            retryPolicy = ApiRequest.payRetryPolicy();
        }
        request.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(request);
        AppLogger.getInstance().logMessage("主扫在线支付clientscanpos：" + JsonUtil.getGson().toJson(mapData));
    }
}
