/*
 * Turns an online-pay API response into UI outcomes by casting its result to SdkOnlinePayResult
 * and branching on payStatus and handleType (pay or void). Each branch either calls afterFinish,
 * schedules a re-query through waitCallBack after AppSettings.payResultQueryDelay, or posts a
 * LoadingEvent tagged with respondTag on the shared bus. The activity and fragment versions mirror
 * each other. Only the fragment version drops a repeated pay result, through isDuplicateResult and
 * the file-level lastResultJson it shares across calls. The show helpers differ only in the status
 * number they post (2 for errors, 1 for status, 3 for warnings) and in whether they take a
 * resource id.
 */
@file:JvmName("OnlinePayResultHandler")

package app.product

import config.AppSettings
import app.log.SdkLogger
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AsyncTaskHelper as AsyncTaskRunner
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkOnlinePayResult
import app.ui.ResourceUtil

/**
 * 上一次处理的支付返回结果 JSON，用于判断接口是否重复返回
 */
private var lastResultJson: String? = null

/** handleType：支付 */
val HANDLE_MODE_PRIMARY = 0

/** handleType：撤销支付 */
val HANDLE_MODE_SECONDARY = 1

/**
 * The code is handed back unchanged to waitCallBack, and afterFinish runs only for payStatus 3 in
 * pay mode. Unlike the fragment version, this one has no duplicate check, so every such response
 * calls afterFinish.
 */
fun BaseActivity.handleActivityPayResult(
    data: ApiRespondData<*>,
    respondTag: String,
    handleType: Int,
    code: String,
    waitCallBack: (String) -> Unit,
    afterFinish: () -> Unit
) {
    // The cast throws if result is null or of any other type, so callers must pass only online-pay
    // responses.
    val sdkOnlinePayResult = data.result as SdkOnlinePayResult
    SdkLogger.getInstance().debug(this.getLogTag(), "<<新>>支付返回结果：", JsonUtil.getGson().toJson(sdkOnlinePayResult), ", handleType=", handleType)
    // Any handleType other than the two constants matches no inner branch, so nothing is posted or
    // called for it.
    when (sdkOnlinePayResult.payStatus) {
        3 -> if (handleType == HANDLE_MODE_PRIMARY) {
            afterFinish()
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            val message = ResourceUtil.getStringRes(R.string.pay_success_already)
            this.showActivityWarning(respondTag, message)
        }
        4 -> if (handleType == HANDLE_MODE_PRIMARY || handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_has_closed)
            this.showActivityError(respondTag, string)
        }
        2 -> if (handleType == HANDLE_MODE_PRIMARY) {
            // Nothing is re-requested here, because waitCallBack is expected to start the next
            // query after the delay.
            AsyncTaskRunner.postDelayed({ waitCallBack(code) }, AppSettings.payResultQueryDelay)
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_error)
            this.showActivityError(respondTag, string)
        }
        5 -> if (handleType == HANDLE_MODE_PRIMARY) {
            val string = this.getString(R.string.online_pay_status_has_cancelled)
            this.showActivityError(respondTag, string)
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            this.showActivityStatus(respondTag, R.string.void_payment_successful)
        }
        6 -> if (handleType == HANDLE_MODE_PRIMARY || handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_has_refunded)
            this.showActivityError(respondTag, string)
        }
        else -> if (handleType == HANDLE_MODE_PRIMARY) {
            val string = this.getString(R.string.online_pay_fail)
            this.showActivityError(respondTag, string)
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_cancelled_fail)
            this.showActivityError(respondTag, string)
        }
    }
}

/**
 * code is nullable here because it is defaulted to empty before the retry.
 */
fun BaseFragment.handleFragmentPayResult(
    data: ApiRespondData<*>,
    respondTag: String,
    handleType: Int,
    code: String?,
    waitCallBack: (String) -> Unit,
    afterFinish: () -> Unit
) {
    val sdkOnlinePayResult = data.result as SdkOnlinePayResult
    val currentResultJson = JsonUtil.getGson().toJson(sdkOnlinePayResult)
    SdkLogger.getInstance().debug(this.tag, "<<新>>支付返回结果：", currentResultJson, ", handleType=", handleType)
    when (sdkOnlinePayResult.payStatus) {
        3 -> if (handleType == HANDLE_MODE_PRIMARY) {
            // Only pay-mode status 3 is deduplicated: a suppressed duplicate returns before
            // afterFinish, so the completion step runs once for repeated identical responses.
            if (isDuplicateResult(respondTag, currentResultJson)) {
                return
            }
            afterFinish()
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            val message = ResourceUtil.getStringRes(R.string.pay_success_already)
            this.showFragmentWarning(respondTag, message)
        }
        4 -> if (handleType == HANDLE_MODE_PRIMARY || handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_has_closed)
            this.showFragmentError(respondTag, string)
        }
        2 -> if (handleType == HANDLE_MODE_PRIMARY) {
            // A null code (nothing scanned, e.g. after a device payment) is retried as an empty one.
            AsyncTaskRunner.postDelayed({ waitCallBack(code ?: "") }, AppSettings.payResultQueryDelay)
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_error)
            this.showFragmentError(respondTag, string)
        }
        5 -> if (handleType == HANDLE_MODE_PRIMARY) {
            val string = this.getString(R.string.online_pay_status_has_cancelled)
            this.showFragmentError(respondTag, string)
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            this.showFragmentStatus(respondTag, R.string.void_payment_successful)
        }
        6 -> if (handleType == HANDLE_MODE_PRIMARY || handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_has_refunded)
            this.showFragmentError(respondTag, string)
        }
        else -> if (handleType == HANDLE_MODE_PRIMARY) {
            val string = this.getString(R.string.online_pay_fail)
            this.showFragmentError(respondTag, string)
        } else if (handleType == HANDLE_MODE_SECONDARY) {
            val string = this.getString(R.string.online_pay_status_cancelled_fail)
            this.showFragmentError(respondTag, string)
        }
    }
}

/**
 * 判断接口是否重复返回同一支付结果
 */
@Synchronized
private fun isDuplicateResult(respondTag: String, resultJson: String): Boolean {
    // @Synchronized on a top-level function locks the file's facade class, so concurrent callers
    // see a consistent lastResultJson. A result counts as a duplicate only when isFastClick
    // returns true for this key and window and the JSON matches the last one recorded. In every
    // other case the new JSON is recorded and the result passes. For example, two identical
    // results with isFastClick true give false and then true.
    return if (ClickGuard.isFastClick("OnlinePayExt.isRepeatedEntry", 15000)) {
        // On the first call lastResultJson is null, so the result passes. The comparison is exact
        // and case-sensitive.
        if (lastResultJson != null && lastResultJson!!.equals(resultJson, ignoreCase = false)) {
            SdkLogger.getInstance().debug("接口重复返回，忽略该返回 tag：$respondTag ：$resultJson")
            true
        } else {
            lastResultJson = resultJson
            false
        }
    } else {
        lastResultJson = resultJson
        false
    }
}

/**
 * The message is already resolved text, and the bus subscriber matching respondTag decides how
 * status 2 is shown.
 */
fun BaseActivity.showActivityError(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.setTag(respondTag)
    loadingEvent.setStatus(2)
    loadingEvent.setMsg(msg)
    BusProvider.getInstance().post(loadingEvent)
}

fun BaseFragment.showFragmentError(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.setTag(respondTag)
    loadingEvent.setStatus(2)
    loadingEvent.setMsg(msg)
    BusProvider.getInstance().post(loadingEvent)
}

/**
 * This takes a string resource id rather than text and resolves it through ResourceUtil before
 * posting status 1.
 */
fun BaseActivity.showActivityStatus(respondTag: String, codeResId: Int) {
    val loadingEvent = LoadingEvent()
    loadingEvent.setTag(respondTag)
    loadingEvent.setStatus(1)
    loadingEvent.setMsg(ResourceUtil.getStringRes(codeResId))
    BusProvider.getInstance().post(loadingEvent)
}

fun BaseFragment.showFragmentStatus(respondTag: String, codeResId: Int) {
    val loadingEvent = LoadingEvent()
    loadingEvent.setTag(respondTag)
    loadingEvent.setStatus(1)
    loadingEvent.setMsg(ResourceUtil.getStringRes(codeResId))
    BusProvider.getInstance().post(loadingEvent)
}

/**
 * This posts status 3 with caller-supplied text and is used for the void-mode reply to status 3.
 */
fun BaseActivity.showActivityWarning(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.setTag(respondTag)
    loadingEvent.setStatus(3)
    loadingEvent.setMsg(msg)
    BusProvider.getInstance().post(loadingEvent)
}

fun BaseFragment.showFragmentWarning(respondTag: String, msg: String) {
    val loadingEvent = LoadingEvent()
    loadingEvent.setTag(respondTag)
    loadingEvent.setStatus(3)
    loadingEvent.setMsg(msg)
    BusProvider.getInstance().post(loadingEvent)
}
