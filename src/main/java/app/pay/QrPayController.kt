/*
 * Drives a customer-scan QR payment in one of two modes, fixed from AppSettings.enableZeroPrice
 * each time requestQrCode runs: an online prepay flow that uses only the first pay method, or a
 * unified flow that sends every method's name. requestQrCode must run first, because it stores the
 * payment id, the method list and, on success, the local order number in this singleton's shared
 * state, which queryPayStatus and cancelPay read. queryPayStatus polls through startQuery until it
 * can report a matched method or an error. cancelPay stops polling, then asks the server to cancel
 * and reports a method if the order was already paid.
 */
package app.pay

import android.content.Context
import android.os.Handler
import app.callback.ApiCallback
import app.callback.ApiClient
import config.AppSettings
import app.log.AppLogger
import app.resources.StringIds
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.PayCancelData
import cn.valririo.www.vo.PayQrCodeData
import cn.valririo.www.vo.PayQrCodeDataNew
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.SdkQrCodeData
import com.android.volley.TimeoutError
import log.Logger2
import app.jalsazo.KeyValuePair
import app.jalsazo.OnlinePayApi
import app.jalsazo.OnlinePayCallback
import java.math.BigDecimal

object QrPayController {
    /**
     * Set from AppSettings.enableZeroPrice on each requestQrCode call; every later step branches
     * on this copy, so changing the setting mid-payment does not switch the flow.
     */
    private var onlinePayEnabled: Boolean = false
    /**
     * Set only in online mode, to the first method in the list; the online query, result handling
     * and cancel read it with !!, so they require requestQrCode to have run in online mode first.
     */
    private var payMethod: SdkCustomerPayMethod? = null
    /**
     * Methods offered in the last requestQrCode; unified mode compares the server's reported
     * method name with their names.
     */
    private var payMethods: List<SdkCustomerPayMethod>? = null

    /**
     * Delayed re-query posted on queryHandler, kept so removeCallbacks can drop it.
     */
    private var queryTask: Runnable? = null
    private var queryHandler: Handler? = null
    /**
     * Timeouts counted across the current query run, including its delayed re-queries; only
     * queryPayStatus resets it.
     */
    private var queryRetryCount: Int = 0
    /**
     * Callback of the current query run, reused by every retry and delayed re-query so they all
     * report to the same listener.
     */
    private var queryCallback: ApiCallback? = null
    /**
     * Order number from the last successful QR code response; cleared when a new request starts,
     * required by queryPayStatus and preferred by online cancel.
     */
    private var localOrderNo: String? = null
    /**
     * Payment id of the last requestQrCode; unified cancel always uses it, and online cancel falls
     * back to it when no order number was stored.
     */
    private var paymentId: Long? = null

    /**
     * PAY_TYPE_MAIN is the type argument of the online queryPayment call, PAY_TYPE_QUERY that of
     * waitForUserPaying in unified mode.
     */
    private const val PAY_TYPE_MAIN = 1
    private const val PAY_TYPE_QUERY = 2

    /**
     * 映射支付方式名称
     */
    private fun resolvePaymentName(paymentName: String?): String? = when (paymentName) {
        "支付宝" -> "clientScanAliPay"
        "微信" -> "clientScanWxPay"
        else -> paymentName
    }

    /**
     * 获取付款二维码（委托 OnlinePayApi）
     */
    fun requestQrCode(context: Context, sdkCustomerPayMethods: List<SdkCustomerPayMethod>,
                      paymentId: Long, amount: BigDecimal, products: List<Product>, listener: PayQrCodeCallback) {
        // Reset before any request so a query or cancel cannot pick up the order number of an
        // earlier payment.
        this@QrPayController.localOrderNo = null
        this@QrPayController.paymentId = paymentId
        this@QrPayController.onlinePayEnabled = AppSettings.enableZeroPrice
        this@QrPayController.payMethods = sdkCustomerPayMethods

        // One callback serves both modes; it turns the online response into the same PayQrCodeData
        // shape the unified mode returns, so the listener handles one type.
        val callback = object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    AppLogger.getInstance().logMessage("主扫生成付款码返回成功：", response.raw)
                    val qrCodeData: PayQrCodeData
                    if (onlinePayEnabled) {
                        // The online response carries a single QR string, wrapped here as one
                        // SdkQrCodeData tagged with the chosen method's name; if qrCode is empty,
                        // sdkQrCodeDatas stays unset but the order number is still stored and
                        // passed on.
                        val newData = response.result as PayQrCodeDataNew
                        qrCodeData = PayQrCodeData()
                        qrCodeData.localOrderNo = newData.localOrderNo
                        if (StringUtil2.isNotEmpty(newData.qrCode)) {
                            val sdkQrCode = SdkQrCodeData()
                            sdkQrCode.qrCodeData = newData.qrCode
                            sdkQrCode.paymethod = payMethod!!.name
                            val datas = ArrayList<SdkQrCodeData>(1)
                            datas.add(sdkQrCode)
                            qrCodeData.sdkQrCodeDatas = datas
                        }
                    } else {
                        qrCodeData = response.result as PayQrCodeData
                        // Unified mode needs one QR code per offered method: with three methods
                        // sent, a response holding zero or two codes is an error, localOrderNo
                        // stays null, and a later query is refused.
                        if (ListUtil.isEmpty(qrCodeData.sdkQrCodeDatas) || (ListUtil.isNotEmpty(qrCodeData.sdkQrCodeDatas)
                                        && qrCodeData.sdkQrCodeDatas.size != payMethods!!.size)
                        ) {
                            listener.error("获取付款码失败：" + response.allErrorMessage)
                            return
                        }
                    }
                    // Stored only on this success path; queryPayStatus will not run while it is
                    // null or empty.
                    localOrderNo = qrCodeData.localOrderNo
                    listener.onQrCodeReceived(qrCodeData)
                } else {
                    // A response that arrived but is not isSuccess is reported with the volley
                    // error message, the same way as a transport error.
                    AppLogger.getInstance().logMessage("主扫生成付款码失败：", response.volleyErrorMessage)
                    listener.error(response.volleyErrorMessage)
                }
            }

            override fun error(response: ApiRespondData<*>) {
                AppLogger.getInstance().logMessage("主扫生成付款码失败：", response.volleyErrorMessage)
                listener.error(response.volleyErrorMessage)
            }
        }

        // Online mode needs a non-empty list and uses only its first method; that method's code,
        // parsed as an integer, selects how product items are built and which prepay request is
        // sent.
        if (onlinePayEnabled) {
            payMethod = sdkCustomerPayMethods[0]
            val payType = payMethod!!.code.toInt()
            val productItems = OnlinePayApi.buildProductItemsByCode(payType, products)
            OnlinePayApi.requestPrePayQrCode(context, paymentId, amount, payMethod!!.code.toInt(), productItems, callback)
        } else {
            // Unified mode sends every method's name, and the response must hold one code for
            // each.
            val paymethodNames = ArrayList<String>(sdkCustomerPayMethods.size)
            for (method in sdkCustomerPayMethods) {
                paymethodNames.add(method.name)
            }
            OnlinePayApi.clientScanPay(context, paymentId, amount, paymethodNames, callback)
        }
    }

    /**
     * 查询付款状态
     */
    fun queryPayStatus(context: Context, payQrCodeResponseListener: PayQrCodeResponseListener) {
        // A QR code must have been obtained first, since only a successful requestQrCode sets
        // localOrderNo.
        if (localOrderNo == null || localOrderNo!!.isEmpty()) {
            payQrCodeResponseListener.error("请先获取付款码再进行查询")
            return
        }
        // Each call starts a fresh run: the retry count returns to zero, and any re-query still
        // pending from an earlier run is removed before a new handler replaces the old one.
        queryRetryCount = 0
        if (queryHandler != null) {
            queryHandler!!.removeCallbacks(queryTask)
        }
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, and delayed re-queries run on that thread.
        queryHandler = Handler()

        queryCallback = object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    AppLogger.getInstance().logMessage("主扫查询付款状态返回:" + response.raw)
                    if (onlinePayEnabled) {
                        // handlePayResult chooses which callback fires from the result and the
                        // chosen method; the last argument is 2 here and 1 in cancelPay.
                        OnlinePayApi.handlePayResult(response.result as SdkOnlinePayResult, payMethod, object : OnlinePayCallback {
                            override fun onPaySuccess(method: SdkCustomerPayMethod, payResult: SdkOnlinePayResult) {
                                payQrCodeResponseListener.onMethodMatched(method)
                            }

                            override fun payFail(message: String) {
                                payQrCodeResponseListener.error(message)
                            }

                            override fun onCancel() {
                                // 尚未支付完成，延时后再次查询
                                queryTask = Runnable { startQuery(context, localOrderNo!!, queryCallback!!) }
                                // Waits AppSettings.requestTimeoutMs and reuses queryCallback, so
                                // polling goes on until success, failure, or cancelQuery removing
                                // queryTask.
                                queryHandler!!.postDelayed(queryTask, AppSettings.requestTimeoutMs)
                            }
                        }, 2)
                    } else {
                        // The pair's key is the name of the method the customer paid with;
                        // resolvePaymentName maps it before comparing, and any name it does not
                        // map is compared unchanged.
                        val pair = response.result as KeyValuePair
                        val resolvedName = resolvePaymentName(pair.key)
                        // The names are collected only for the log line written when nothing
                        // matches.
                        val methods = StringBuffer()
                        for (method in payMethods!!) {
                            methods.append(method.name).append(",")
                            // The first method whose name equals the resolved name exactly wins; a
                            // null key never matches and falls through to the error.
                            if (resolvedName != null && method.name.compareTo(resolvedName) == 0) {
                                payQrCodeResponseListener.onMethodMatched(method)
                                return
                            }
                        }
                        AppLogger.getInstance().logMessage("匹配不到支付方式：PayStatus.paymethod = $resolvedName")
                        AppLogger.getInstance().logMessage("匹配不到支付方式：所有可匹配的支付方式 = $methods")
                        payQrCodeResponseListener.error("支付异常：匹配不到支付方式，请联系我们")
                    }
                } else {
                    // A non-success response goes through the same timeout-retry check as a
                    // transport error.
                    handleQueryErrorResponse(context, response, payQrCodeResponseListener)
                }
            }

            override fun error(response: ApiRespondData<*>) {
                handleQueryErrorResponse(context, response, payQrCodeResponseListener)
            }
        }
        startQuery(context, localOrderNo!!, queryCallback!!)
    }

    /**
     * 发起查询
     */
    private fun startQuery(context: Context, localOrderNo: String, callback: ApiCallback) {
        // Each call sends one request whose response lands in the given callback; online mode
        // queries by order number and chosen method, unified mode by order number alone.
        if (onlinePayEnabled) {
            OnlinePayApi.queryPayment(context, localOrderNo, payMethod, PAY_TYPE_MAIN, callback)
        } else {
            OnlinePayApi.waitForUserPaying(context, localOrderNo, PAY_TYPE_QUERY, callback)
        }
    }

    /**
     * 查询付款状态时的错误响应处理
     */
    private fun handleQueryErrorResponse(context: Context, data: ApiRespondData<*>, payQrCodeResponseListener: PayQrCodeResponseListener) {
        // Only a volley TimeoutError, compared by exact class so subclasses do not count, leads to
        // a retry; any other error ends the run at once.
        if (data.volleyError != null && data.volleyError.javaClass == TimeoutError::class.java) {
            queryRetryCount++
            // 超时最多重试 17 次
            if (queryRetryCount <= 17) {
                AppLogger.getInstance().logMessage("主扫查询付款状态超时重试")
                // Retries go out at once, without the handler delay used for pending results.
                // Timeouts 1 to 17 each retry and the 18th reports the error, so a run allows 18
                // timed-out requests in total.
                startQuery(context, localOrderNo!!, queryCallback!!)
            } else {
                AppLogger.getInstance().logMessage("主扫查询付款状态失败：超时重试过期不再重试，支付失败")
                payQrCodeResponseListener.error(data.volleyErrorMessage)
            }
        } else {
            AppLogger.getInstance().logMessage("主扫查询付款状态失败：" + data.volleyErrorMessage)
            payQrCodeResponseListener.error(data.volleyErrorMessage)
        }
    }

    /**
     * 取消交易
     * @param context 上下文
     */
    fun cancelPay(context: Context, payQrCodeResponseListener: PayQrCodeResponseListener) {
        // Polling stops first: the pending re-query is removed and ApiClient is asked to cancel
        // this context's requests, before the cancel request is sent.
        cancelQuery(context)

        val callback = object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    if (onlinePayEnabled) {
                        // Online cancel results go through handlePayResult; a still-pending
                        // outcome reaches the empty onCancel, so in that case the listener is
                        // never called.
                        OnlinePayApi.handlePayResult(response.result as SdkOnlinePayResult, payMethod, object : OnlinePayCallback {
                            override fun onPaySuccess(method: SdkCustomerPayMethod, payResult: SdkOnlinePayResult) {
                                payQrCodeResponseListener.onMethodMatched(method)
                            }
                            override fun payFail(message: String) {
                                payQrCodeResponseListener.error(message)
                            }
                            override fun onCancel() {}
                        }, 1)
                    } else {
                        // A success response with a null result is reported as a cancel failure.
                        if (response.result != null) {
                            val payCancelData = response.result as PayCancelData
                            // When the server says the order was paid, the paying method is
                            // matched and reported through onMethodMatched rather than as a
                            // cancel.
                            if (payCancelData.isPayed) {
                                val allMethodNames = StringBuffer()
                                // If payResult or its method name is missing, the loop is skipped
                                // and the logged method list stays empty.
                                if (payCancelData.payResult != null && payCancelData.payResult.paymethod != null) {
                                    Logger2.debug("payCancelData..." + payCancelData)
                                    val resolvedName = resolvePaymentName(payCancelData.payResult.paymethod)
                                    for (method in payMethods!!) {
                                        allMethodNames.append(method.name).append(",")
                                        if (resolvedName != null && method.name.compareTo(resolvedName) == 0) {
                                            payQrCodeResponseListener.onMethodMatched(method)
                                            return
                                        }
                                    }
                                    AppLogger.getInstance().logMessage("匹配不到支付方式：PayStatus.paymethod = $resolvedName")
                                }
                                AppLogger.getInstance().logMessage("匹配不到支付方式：所有可匹配的支付方式 = $allMethodNames")
                                payQrCodeResponseListener.error("支付异常：匹配不到支付方式，请联系我们")
                            } else {
                                // An unpaid order that was cancelled is reported through error
                                // with the order-canceled string, so callers receive a successful
                                // cancel as an error callback.
                                payQrCodeResponseListener.error(context.getString(StringIds.order_has_bean_canceled))
                            }
                        } else {
                            payQrCodeResponseListener.error("取消支付异常：" + response.allErrorMessage)
                            AppLogger.getInstance().logMessage("取消支付异常：" + response.allErrorMessage)
                        }
                    }
                } else {
                    AppLogger.getInstance().logMessage(response.allErrorMessage)
                    payQrCodeResponseListener.error(response.allErrorMessage)
                }
            }

            override fun error(response: ApiRespondData<*>) {
                payQrCodeResponseListener.error(response.volleyErrorMessage)
                AppLogger.getInstance().logMessage("取消支付异常：" + response.volleyErrorMessage)
            }
        }

        // Online cancel sends the order number when a QR code was obtained and otherwise the
        // payment id; either way the chosen method's code goes with it.
        if (onlinePayEnabled) {
            if (localOrderNo != null) {
                OnlinePayApi.cancelPayment(context, localOrderNo, null, payMethod!!.code, callback)
            } else {
                OnlinePayApi.cancelPayment(context, null, paymentId, payMethod!!.code, callback)
            }
        } else {
            // Unified cancel always identifies the payment by paymentId.
            OnlinePayApi.cancelUnifiedPayment(context, paymentId, callback)
        }
    }

    /**
     * 取消查询
     */
    fun cancelQuery(context: Context) {
        // A second call finds the handler null and only asks ApiClient to cancel requests again.
        if (queryHandler != null) {
            queryHandler!!.removeCallbacks(queryTask)
            queryHandler = null
        }
        ApiClient.cancelRequests(context)
    }
}
