/*
 * Turns an online-payment status reply into a follow-up action or a status message, with one entry
 * point for activities and one for fragments. The handleType argument picks the mode. In toast
 * mode, a waiting status schedules another query and a success runs afterFinish; in dialog mode,
 * both become messages. Messages are posted as LoadingEvent objects on the shared event bus,
 * tagged with respondTag and with status 1 for success, 2 for error or 3 for info. The fragment
 * path also skips a success reply whose JSON repeats the previous one, using file-level state
 * behind a lock.
 */
@file:JvmName("OnlinePayKt")

package app.valririo.ui

import app.ui.ResourceUtil
import config.AppSettings
import app.log.AppLogger
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkOnlinePayResult

/**
 * Mode values for handleType. Any other value makes both handlers do nothing beyond logging.
 */
val handleTypeToast = 0

val handleTypeDialog = 1

/**
 * Last success JSON seen by isRepeatedResult. It is shared by every caller and only read or
 * written inside that synchronized function.
 */
private var lastResultJson: String? = null

/**
 * Casts the reply's result to SdkOnlinePayResult, so any other payload throws ClassCastException.
 * In toast mode a success reply runs afterFinish every time, with no repeat check here.
 */
fun BaseActivity.handleActivityPayResult(data: ApiRespondData<*>, respondTag: String, handleType: Int, code: String, waitCallBack: ((String) -> Unit), afterFinish: () -> Unit) {
    val result = data.result as SdkOnlinePayResult
    AppLogger.getInstance().logMessage(getLogTag(), "", JsonUtil.getGson().toJson(result), ", handleType=", handleType)
    when (result.payStatus) {
        2 -> {
            // 需要等待，需调用查询接口
            if (handleType == handleTypeToast) {
                // Calls waitCallBack with the same code after AppSettings.requestTimeoutMs,
                // leaving the caller to issue the next query.
                AsyncTaskHelper.postDelayed(Runnable { waitCallBack.invoke(code) }, AppSettings.requestTimeoutMs)
            } else if (handleType == handleTypeDialog) {
                showActivityError(respondTag, getString(R.string.online_pay_status_error))
            }
        }
        3 -> {
            // 支付成功
            if (handleType == handleTypeToast) {
                afterFinish.invoke()
            } else if (handleType == handleTypeDialog) {
                showActivityInfo(respondTag, ResourceUtil.getStringRes(R.string.pay_success_already))
            }
        }
        4 -> {
            // 订单已关闭
            if (handleType == handleTypeToast || handleType == handleTypeDialog) {
                showActivityError(respondTag, getString(R.string.online_pay_status_has_closed))
            }
        }
        // Toast mode reports a voided order as an error; dialog mode reports it as a success
        // message.
        5 -> {
            // 作废已成功 撤单已成功
            if (handleType == handleTypeToast) {
                showActivityError(respondTag, getString(R.string.online_pay_status_has_cancelled))
            } else if (handleType == handleTypeDialog) {
                showActivitySuccess(respondTag, R.string.void_payment_successful)
            }
        }
        6 -> {
            // 订单已退款 退款已成功
            if (handleType == handleTypeToast || handleType == handleTypeDialog) {
                showActivityError(respondTag, getString(R.string.online_pay_status_has_refunded))
            }
        }
        else -> {
            // Any status not listed above, including unknown values, is reported here as a payment
            // failure.
            if (handleType == handleTypeToast) {
                showActivityError(respondTag, getString(R.string.online_pay_fail))
            } else if (handleType == handleTypeDialog) {
                showActivityError(respondTag, getString(R.string.online_pay_status_cancelled_fail))
            }
        }
    }
}

@Synchronized
private fun isRepeatedResult(respondTag: String, resultJson: String): Boolean {
    if (!ClickGuard.isFastClick("OnlinePayExt.isRepeatedEntry", 15000)) {
        lastResultJson = resultJson
        return false
    }
    if (lastResultJson != null && lastResultJson.equals(resultJson)) {
        AppLogger.getInstance().logMessage("$respondTag$resultJson")
        return true
    }
    lastResultJson = resultJson
    return false
}

fun BaseFragment.handleFragmentPayResult(data: ApiRespondData<*>, respondTag: String, handleType: Int, code: String?, waitCallBack: ((String) -> Unit), afterFinish: () -> Unit) {
    val result = data.result as SdkOnlinePayResult
    // Serialized once and reused for both the log line and the repeat check.
    val resultJson = JsonUtil.getGson().toJson(result)
    AppLogger.getInstance().logMessage(tag, "", resultJson, ", handleType=", handleType)
    when (result.payStatus) {
        2 -> {
            // 需要等待，需调用查询接口
            if (handleType == handleTypeToast) {
                // A null code (nothing scanned, e.g. after a device payment) is retried as an empty one.
                AsyncTaskHelper.postDelayed(Runnable { waitCallBack.invoke(code ?: "") }, AppSettings.requestTimeoutMs)
            } else if (handleType == handleTypeDialog) {
                showFragmentError(respondTag, getString(R.string.online_pay_status_error))
            }
        }

        3 -> {
            // 支付成功
            if (handleType == handleTypeToast) {
                // 已判断过相同的就不再回调
                if (!isRepeatedResult(respondTag, resultJson)) {
                    afterFinish.invoke()
                }
            } else if (handleType == handleTypeDialog) {
                showFragmentInfo(respondTag, ResourceUtil.getStringRes(R.string.pay_success_already))
            }
        }

        4 -> {
            // 订单已关闭
            if (handleType == handleTypeToast || handleType == handleTypeDialog) {
                showFragmentError(respondTag, getString(R.string.online_pay_status_has_closed))
            }
        }

        5 -> {
            // 作废已成功 撤单已成功
            if (handleType == handleTypeToast) {
                showFragmentError(respondTag, getString(R.string.online_pay_status_has_cancelled))
            } else if (handleType == handleTypeDialog) {
                showFragmentSuccess(respondTag, R.string.void_payment_successful)
            }
        }

        6 -> {
            // 订单已退款 退款已成功
            if (handleType == handleTypeToast || handleType == handleTypeDialog) {
                showFragmentError(respondTag, getString(R.string.online_pay_status_has_refunded))
            }
        }

        else -> {
            if (handleType == handleTypeToast) {
                showFragmentError(respondTag, getString(R.string.online_pay_fail))
            } else if (handleType == handleTypeDialog) {
                showFragmentError(respondTag, getString(R.string.online_pay_status_cancelled_fail))
            }
        }
    }
}

/**
 * Status 2 marks an error. The receiver is not used, so the activity and fragment variants post
 * identical events.
 */
fun BaseActivity.showActivityError(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.tag = respondTag
    loadingEvent.status = 2
    loadingEvent.msg = msg
    BusProvider.getInstance().post(loadingEvent)
}

/**
 * Takes a string resource id and resolves it through ResourceUtil before posting it with status 1.
 */
fun BaseActivity.showActivitySuccess(respondTag: String, msg: Int) {
    val loadingEvent = LoadingEvent()
    loadingEvent.tag = respondTag
    loadingEvent.status = 1
    loadingEvent.msg = ResourceUtil.getStringRes(msg)
    BusProvider.getInstance().post(loadingEvent)
}

/**
 * Status 3 carries an informational message, such as the already-paid notice.
 */
fun BaseActivity.showActivityInfo(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.tag = respondTag
    loadingEvent.status = 3
    loadingEvent.msg = msg
    BusProvider.getInstance().post(loadingEvent)
}

/**
 * Posts the same error event as showActivityError, but from a fragment.
 */
fun BaseFragment.showFragmentError(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.tag = respondTag
    loadingEvent.status = 2
    loadingEvent.msg = msg
    BusProvider.getInstance().post(loadingEvent)
}

fun BaseFragment.showFragmentSuccess(respondTag: String, msg: Int) {
    val loadingEvent = LoadingEvent()
    loadingEvent.tag = respondTag
    loadingEvent.status = 1
    loadingEvent.msg = ResourceUtil.getStringRes(msg)
    BusProvider.getInstance().post(loadingEvent)
}

fun BaseFragment.showFragmentInfo(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.tag = respondTag
    loadingEvent.status = 3
    loadingEvent.msg = msg
    BusProvider.getInstance().post(loadingEvent)
}
