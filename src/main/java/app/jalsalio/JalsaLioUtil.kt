/*
 * Runs coupon cancellation and use for a ticket as request chains in which each success handler
 * picks the next request, and all of them share the module-level pendingOuterCoupons list.
 * Cancelling starts at cancelOuterCouponsDispatch. It refills the list and sends batches when
 * every code starts with v2, else one coupon at a time, repeating until no coupon in state 1
 * remains and then reversing the ticket unless receipts are finished. Using reads the list as
 * already filled, takes coupons in state 0 or -1, sets them to 1, and calls callBack once none are
 * left. Failures end a chain with a toast or a dialog.
 */
package app.jalsalio

import android.os.SystemClock
import api.CouponApi as CouponUseApi
import app.config.RamStatic
import app.db.CouponRecordDb
import api.CouponApi as CouponRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse
import cn.valririo.www.mo.jalsaLio.ThirdCouponInfo
import cn.valririo.www.mo.jalsaLio.ThirdValririoCouponCancelInfo
import cn.valririo.www.mo.jalsaLio.ThirdValririoCouponInfo
import cn.valririo.www.mo.jalsaLio.UseJalsaLio
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.JsonUtil as JsonFieldUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import com.android.volley.VolleyError
import cn.valririo.www.util.JsonUtil as JsonParser2

/*
 * 外部券核销/撤销工具
 *
 * 包含外部券的批量撤销、逐张撤销、团购券撤销，以及外部券的批量核销和逐张核销。
 */
private val pendingOuterCoupons: ArrayList<UseJalsaLio> = arrayListOf()

/****************************** 外部券撤销操作 **********************************/
//批量撤销外部券，每次最多 7 张
fun HistoryOrderActivityNew.cancelOuterCouponsBatch(
    ticketUid: Long,
    cancelOuterCoupons: MutableList<UseJalsaLio>
) {
    // Replaces the shared list with the argument; coupons cancelled in a round are removed from
    // it, so after each round it holds only what is still left to handle.
    pendingOuterCoupons.clear()
    pendingOuterCoupons.addAll(cancelOuterCoupons)

    if (pendingOuterCoupons.isEmpty()) {
        // With nothing to cancel, this goes straight on to ticket reversal, which is skipped when
        // isReceiptsFinished is true; the same step ends every successful cancel chain.
        takeIf { !it.isReceiptsFinished }?.startPreReverseTicket2()
        return
    }

    // Picks up to 7 distinct codes in list order whatever their state. For example, apiUseTime
    // values 0, 0, 6, 0 give the first, second and fourth codes, skipping the third; duplicate
    // codes collapse in the set.
    val batchCouponSet = HashSet<String>()
    for (coupon in pendingOuterCoupons) {
        //失败超过5次的券不再尝试
        if (coupon.apiUseTime > 5) {
            continue
        }
        batchCouponSet.add(coupon.jalsaLio.code)
        if (batchCouponSet.size == 7) {
            break
        }
    }

    // Empty here means every pending coupon has apiUseTime above 5. Resetting each count to 0 lets
    // a later call send them again; the dialog lists every pending code with its last server
    // message and offers only confirm.
    if (batchCouponSet.isEmpty()) {
        //没有可撤销的券,弹出撤销异常提示
        val warn = StringBuilder()
        pendingOuterCoupons.forEach {
            it.apiUseTime = 0
            warn.append("优惠券").append("(").append(it.jalsaLio.code).append(")")
                .append(" 撤销异常：").append(it.desc).append("\n")
        }

        dismissLoading()
        WarningDialogFragment.withMessage(warn.toString()).apply {
            setCancelEnabled(false)
            setConfirmOnly(true)
            setOkText(this@cancelOuterCouponsBatch.getString(R.string.state_has_confirm))
        }.showInActivity(this)
        return
    }

    // Cancels the chosen codes in one request for the ticket uid; each code's outcome comes back
    // in cancelResultList inside the response's result string.
    CouponRequests.cancelCouponsBatch(batchCouponSet, ticketUid, null)
        .setSuccessListener { data ->
            if (data.isSuccess) {
                //请求成功
                var resultString = JsonFieldUtil.getString(data.raw, "result")
                val answeredCoupons = arrayListOf<UseJalsaLio>()
                // Codes match ignoring case. A cancelled coupon becomes state 2, is saved and
                // leaves the pending list. A failed one gets apiUseTime + 1 and keeps the server
                // message for the final warning. A code missing from the result list keeps its
                // state and gets apiUseTime + 1.
                if (resultString.isNotEmpty()) {
                    val resultList = JsonParser2.parseList(
                        resultString,
                        "cancelResultList",
                        ThirdValririoCouponCancelInfo::class.java
                    )
                    if (resultList != null && resultList.isNotEmpty()) {
                        resultList.forEach {
                            // Each result takes the first pending coupon with the same code,
                            // ignoring case; answeredCoupons records every matched coupon,
                            // cancelled or not, so the pass below can tell which sent codes got no
                            // reply.
                            val find = pendingOuterCoupons.firstOrNull { coupon ->
                                it.code.equals(coupon.jalsaLio.code, ignoreCase = true)
                            }
                            find?.let { f -> answeredCoupons.add(f) }
                            if (find != null && it.cancelSuccess) {
                                //设置撤销成功
                                find.state = 2
                                CouponRecordDb.dao.saveCoupon(ticketUid, find)
                                pendingOuterCoupons.remove(find)
                            } else if (find != null) {
                                //设置撤销失败
                                find.apiUseTime = find.apiUseTime + 1
                                find.desc = it.desc ?: ""
                            }
                        }
                    }
                }

                // Only coupons still in state 1 that were sent in this batch are counted. Because
                // the selection above skips apiUseTime above 5, a coupon drops out after 6 failed
                // or unanswered rounds, its count going from 0 to 6.
                pendingOuterCoupons.forEach { coupon ->
                    if (coupon.state == 1
                        && batchCouponSet.contains(coupon.jalsaLio.code)
                        && answeredCoupons.none { c -> c.jalsaLio.code.equals(coupon.jalsaLio.code, ignoreCase = true) }
                    ) {
                        coupon.apiUseTime = coupon.apiUseTime + 1
                    }
                }

                //继续撤销
                val couponNeedCancel =
                    pendingOuterCoupons.firstOrNull { it.state == 1 }
                // State 1 still includes coupons whose apiUseTime is above 5, so the chain
                // continues until only those remain; the next batch is then empty and the warning
                // dialog ends it.
                if (couponNeedCancel == null) {
                    //外部券撤销完毕
                    takeIf { !it.isReceiptsFinished }?.startPreReverseTicket2()
                    return@setSuccessListener
                }
                // Pauses the current thread for 20 ms before the next request.
                SystemClock.sleep(20)

                // A fresh copy is needed because the callee clears pendingOuterCoupons before
                // adding its argument, and passing the list itself would empty it; cancelled
                // coupons are already removed, so only the rest are sent again.
                val coupons = arrayListOf<UseJalsaLio>()
                coupons.addAll(pendingOuterCoupons)
                cancelOuterCouponsDispatch(ticketUid, coupons)
            } else {
                //请求失败
                dismissLoading()
                // A failed request marks each sent coupon -1, with codes compared exactly here
                // rather than ignoring case. It then shows the codes with the server error, and
                // the chain ends.
                batchCouponSet.forEach { couponCode ->
                    pendingOuterCoupons.firstOrNull {
                        couponCode == it.jalsaLio.code
                    }
                        ?.apply { state = -1 }
                }

                showToast(
                    getString(
                        R.string.cancel_coupon_fail_ph,
                        JsonUtil.getGson().toJson(batchCouponSet)
                    )
                            + "\n" + data.allErrorMessage
                )
            }
        }
        .setErrorListener {
            // Network errors leave coupon states and counters unchanged and end the chain.
            showCancelBatchNetError(this, it)
        }
}

private fun showCancelBatchNetError(activity: HistoryOrderActivityNew, e: VolleyError) {
    activity.dismissLoading()
    activity.showToastRes(R.string.net_error_warning)
}

//撤销外部券：全部为 v2 券时批量撤销，否则逐张撤销
fun HistoryOrderActivityNew.cancelOuterCouponsDispatch(
    ticketUid: Long,
    cancelOuterCoupons: MutableList<UseJalsaLio>
) {
    pendingOuterCoupons.clear()
    pendingOuterCoupons.addAll(cancelOuterCoupons)

    if (pendingOuterCoupons.size == 0) {
        takeIf { !it.isReceiptsFinished }?.startPreReverseTicket2()
        return
    }

    // The empty check above keeps all{} from being true on an empty list. The prefix test ignores
    // case, so "V2abc" counts; a single code without it, such as "abc", sends the whole list one
    // coupon at a time.
    val allVick = pendingOuterCoupons.all {
        it.jalsaLio.code.lowercase().startsWith("v2")
    }
    if (allVick) {
        // Hands over the original argument; the batch routine refills pendingOuterCoupons from it.
        cancelOuterCouponsBatch(ticketUid, cancelOuterCoupons)
        return
    }

    // The single path sends only the first pending coupon; its response handler removes it on
    // success and dispatches again with the rest, so each coupon costs one request.
    val couponNeedCancel = pendingOuterCoupons.first()
    CouponRequests.cancelCoupon(couponNeedCancel, 1, null)
        .setSuccessListener {
            onCancelSingleResponse(couponNeedCancel, ticketUid, this, it)
        }
        .setErrorListener {
            onCancelSingleError(this, it)
        }
}

/**
 * A network error stops the chain, leaves the coupon's state as it was and clears the printing
 * flag.
 */
private fun onCancelSingleError(activity: HistoryOrderActivityNew, exception: VolleyError?) {
    activity.dismissLoading()
    activity.showToastRes(R.string.net_error_warning)
    activity.setPrinting(false)
}

/**
 * Success marks the coupon 2, saves it against the ticket uid, drops it from the shared list, and
 * continues only while some coupon is in state 1. Failure marks it -1, reports its code and ends
 * the chain.
 */
private fun onCancelSingleResponse(
    couponNeedCancel: UseJalsaLio, ticketUid: Long,
    activity: HistoryOrderActivityNew, data: ApiRespondData<*>
) {
    if (data.isSuccess) {
        couponNeedCancel.state = 2
        CouponRecordDb.dao.saveCoupon(ticketUid, couponNeedCancel)
        pendingOuterCoupons.remove(couponNeedCancel)
        //继续撤销
        val couponNeedCancelNew =
            pendingOuterCoupons.firstOrNull { it.state == 1 }
        if (couponNeedCancelNew == null) {
            //外部券撤销完毕
            activity.takeIf { !it.isReceiptsFinished }?.startPreReverseTicket2()
            return
        }
        SystemClock.sleep(20)

        val coupons = arrayListOf<UseJalsaLio>()
        coupons.addAll(pendingOuterCoupons)
        // Copied for the same reason as in the batch path: dispatch clears pendingOuterCoupons
        // before adding its argument.
        activity.cancelOuterCouponsDispatch(ticketUid, coupons)
    } else {
        activity.dismissLoading()
        couponNeedCancel.state = -1
        activity.showToast(
            activity.getString(
                R.string.cancel_coupon_fail_ph,
                couponNeedCancel.jalsaLio.code
            ) + "\n" + data.allErrorMessage
        )
        activity.setPrinting(false)
    }
}

/****************************** 外部券撤销操作 结束 **********************************/

/***************************** 团购券撤销 *****************************/
fun HistoryOrderActivityNew.cancelGroupBuyCoupon(selectTicket: Ticket): Boolean {
    // Returns true only once a cancel request is sent. False means nothing was sent: an earlier
    // cancel already succeeded and set the pending-refresh flag, or no group-buy payment or order
    // number was found.
    if (isPendingRefresh) {
        return false
    }

    /**
     * payMethodCode 为 -5009 的支付为团购券
     */
    val ticketPayment =
        selectTicket.sdkTicketpayments.firstOrNull { it.payMethodCode == -5009 }
    if (ticketPayment != null) {
        val webOrderNo = selectTicket.sdkTicket.webOrderNo
        var orderNo: String? = webOrderNo
        val cancelUrl = "${getApiHost()}thirdPartyCoupon/customer/cancelOrder"
        // Without a web order number, the first self-service order's number is used; with neither,
        // the method returns false before any loading is shown.
        if (webOrderNo.isNullOrEmpty() && ListUtil.isNotEmpty(selectTicket.selfServiceOrderSimpleInfos)) {
            orderNo = selectTicket.selfServiceOrderSimpleInfos[0].orderNo
        }
        if (orderNo.isNullOrEmpty()) {
            return false
        }
        showLoadingDefault()
        CouponUseApi
            .cancelGroupBuyOrder(
                ticketPayment.payMethodCode.toString(),
                orderNo,
                cancelUrl
            )
            .setSuccessListener { data ->
                onGroupBuyCancelResponse(this, data)
            }
            .setErrorListener { e ->
                onGroupBuyCancelError(this, e)
            }
        return true
    }

    return false
}

// 美团券撤销响应
private fun onGroupBuyCancelResponse(
    activity: HistoryOrderActivityNew,
    data: ApiRespondData<*>
) {
    activity.dismissLoading()
    if (data.isSuccess) {
        // Only the first element's status decides. A null or empty array, or a status other than
        // exactly "success", counts as failure and leaves the pending-refresh flag unset, so the
        // cancel can be tried again.
        val cancelResut = data.result as Array<CouponCancelOrderResponse>?
        if (cancelResut == null
            || cancelResut.isEmpty()
            || "success" != cancelResut[0].status
        ) {
            activity.showToast("美团券撤销失败！")
            activity.setPrinting(false)
            return
        }

        activity.setPendingRefresh(true)
        activity.takeIf { !it.isReceiptsFinished }?.startPreReverseTicket2()
    } else {
        activity.showToast(data.allErrorMessage)
        activity.setPrinting(false)
    }
}

// 美团券撤销异常
private fun onGroupBuyCancelError(
    activity: HistoryOrderActivityNew,
    e: VolleyError?
) {
    activity.dismissLoading()
    // shouldShowNetWarning chooses between the dialog and the toast; both paths then clear the
    // printing flag.
    if (activity.shouldShowNetWarning()) {
        NetWarningDialogFragment.newInstance().showInActivity(activity)
    } else {
        activity.showToastRes(R.string.net_error_warning)
    }
    activity.setPrinting(false)
}

/***************************** 团购券撤销 结束 *****************************/

/**************************** 使用外部券  ****************************/

fun clearPendingCoupons() {
    // Empties the shared list, which the use routines otherwise keep between calls.
    pendingOuterCoupons.clear()
}

//批量核销外部券，每次最多 7 张
fun BaseActivity.useAllOuterCoupons(ticketUid: Long, callBack: () -> Unit) {
    showLoadingMessage(R.string.use_customer_coupon)
    // Takes up to 7 distinct codes in state 0 or -1; for example, states 1, 0, -1, 2 select the
    // second and third codes. With none eligible the set is empty, the request is still sent, and
    // a successful reply leads straight to callBack.
    val useOuterCoupons = HashSet<String>()
    for (coupon in pendingOuterCoupons) {
        if (coupon.state == 0 || coupon.state == -1) {
            useOuterCoupons.add(coupon.jalsaLio.code)
            if (useOuterCoupons.size == 7) {
                break
            }
        }
    }

    // Asks whether to go on. Confirm restarts the batch from the current states. Cancel leaves
    // callBack uncalled.
    fun askToRetry(message: String) {
        dismissLoading()
        WarningDialogFragment.withMessage(message).apply {
            setCancelEnabled(true)
            setCancelText(this@useAllOuterCoupons.getString(R.string.use_outer_coupon_cancel))
            setOkText(this@useAllOuterCoupons.getString(R.string.use_outer_coupon_continue))
            setListener(UseCouponRetryListener(this@useAllOuterCoupons, ticketUid, callBack))
        }.showInActivity(this)
    }

    // Result codes come back in useResultList inside the result string.
    CouponRequests.useCoupons(useOuterCoupons, ticketUid, null)
        .setSuccessListener { data ->
            if (data.isSuccess) {
                //批量核销成功
                var resultString = JsonFieldUtil.getString(data.raw, "result")
                val answeredCoupons = arrayListOf<UseJalsaLio>()
                if (resultString.isNotEmpty()) {
                    val resultList = JsonParser2.parseList(
                        resultString,
                        "useResultList",
                        ThirdValririoCouponInfo::class.java
                    )
                    if (resultList?.isNotEmpty() == true) {
                        resultList.forEach {
                            val find = pendingOuterCoupons.firstOrNull { coupon ->
                                it.code.equals(coupon.jalsaLio.code, ignoreCase = true)
                            }
                            find?.let { f -> answeredCoupons.add(f) }
                            // Any code that appears in the result list is taken as used and set to
                            // state 1.
                            find?.apply {
                                state = 1
                                jalsaLio.run {
                                    /**
                                     * 设置originalCouponCode
                                     */
                                    originalCouponNo = it.thirdCouponCode
                                    RamStatic.sdkClientContext.sellingData.promotionCoupons
                                        ?.firstOrNull { coupon -> coupon.code == it.code }
                                        ?.apply {
                                            originalCouponCode = it.thirdCouponCode
                                        }
                                }
                            }
                        }
                    }
                }
                // True when any sent code has no result entry; for example, sending A and B with
                // only A returned. An empty result string leaves every sent code unanswered.
                val hasUnanswered = useOuterCoupons.any { code ->
                    answeredCoupons.none { c -> c.jalsaLio.code.equals(code, ignoreCase = true) }
                }
                if (hasUnanswered) {
                    askToRetry(getString(R.string.use_outer_coupon_warn))
                    return@setSuccessListener
                }
                //继续核销券
                val couponNeedCancel = pendingOuterCoupons.firstOrNull { it.state == 0 || it.state == -1 }
                // callBack runs only when no coupon in state 0 or -1 remains. A code missing from
                // the result keeps its state and stops the round with a prompt to continue.
                if (couponNeedCancel == null) {
                    dismissLoading()
                    //外部券核销完毕
                    callBack.invoke()
                    return@setSuccessListener
                }
                SystemClock.sleep(20)
                // The next round re-reads pendingOuterCoupons, so coupons just set to 1 are not
                // sent again.
                useAllOuterCoupons(ticketUid, callBack)
            } else {//核销失败，询问是否继续
                // A failed request changes no state, so the retry picks the same codes again.
                askToRetry(getString(R.string.use_outer_coupon_warn) + "\n" + data.allErrorMessage)
            }
        }
        .setErrorListener {
            // Network errors show the same choice with the Volley error text, and the listener
            // reruns useAllOuterCoupons with the same ticket uid and callBack.
            dismissLoading()
            WarningDialogFragment
                .newInstance(
                    getString(R.string.use_outer_coupon_warn)
                            + "\n" + ApiRespondData.getVolleyErrorString(it)
                )
                .apply {
                    setCancelEnabled(true)
                    setCancelText(this@useAllOuterCoupons.getString(R.string.use_outer_coupon_cancel))
                    setOkText(this@useAllOuterCoupons.getString(R.string.use_outer_coupon_continue))
                    setListener(VolleyErrorRetryListener(this@useAllOuterCoupons, ticketUid, callBack))
                }
                .showInActivity(this)
        }
}

/**
 * Uses one coupon by its code, type and source type with the given consume count; the response
 * handler chains on to the next coupon in state 0 or -1, always with a count of 1.
 */
fun BaseActivity.useJalsaLio(
    coupon: UseJalsaLio,
    consumeNum: Int,
    callBack: () -> Unit
) {
    //核销开始
    showLoadingMessage(R.string.use_customer_coupon)
    val customerCoupon = coupon.jalsaLio
    val code = customerCoupon.code
    CouponRequests.useCoupon(
        code,
        customerCoupon.type,
        customerCoupon.sourceType,
        consumeNum,
        null
    )
        .setSuccessListener { data ->
            onUseJalsaLioResponse(
                coupon,
                this,
                callBack,
                customerCoupon,
                data
            )
        }
        .setErrorListener {
            onUseJalsaLioError(this, it)
        }
}

/**
 * A network error leaves the coupon's state unchanged and callBack uncalled.
 */
private fun onUseJalsaLioError(activity: BaseActivity, it: VolleyError?) {
    activity.dismissLoading()
    activity.showToastRes(R.string.net_error_warning)
}

private fun onUseJalsaLioResponse(
    jalsaLioNeedUse: UseJalsaLio,
    activity: BaseActivity,
    callBack: () -> Unit,
    customerCoupon: CustomerCoupon,
    data: ApiRespondData<*>
) {
    // State changes go to the list entry with the same code, ignoring case, so the continuation
    // check below sees them; the passed coupon is used only when the list has no such entry.
    val usedCoupon = pendingOuterCoupons.firstOrNull {
        customerCoupon.code.equals(it.jalsaLio.code, ignoreCase = true)
    } ?: jalsaLioNeedUse
    if (data.isSuccess) {//请求成功
        usedCoupon.state = 1

        // The raw response is parsed directly, and only the first thirdCouponInfoList entry
        // supplies the original coupon number.
        val couponList =
            JsonParser2.parseList(data.raw, "thirdCouponInfoList", ThirdCouponInfo::class.java)
        if (couponList?.isNotEmpty() == true) {
            usedCoupon.run {
                jalsaLio.originalCouponNo = couponList[0].originalCouponNo
                RamStatic.sdkClientContext.sellingData.promotionCoupons
                    ?.firstOrNull { it.code == customerCoupon.code }?.apply {
                        originalCouponCode = couponList[0].originalCouponNo
                    }
            }
        }

        //继续核销剩余的券
        val couponNeedCancel =
            pendingOuterCoupons.firstOrNull { it.state == 0 || it.state == -1 }
        // callBack runs only once no coupon in state 0 or -1 remains in the shared list; with an
        // empty list, that happens right after the first success.
        if (couponNeedCancel == null) {
            activity.dismissLoading()
            //外部券核销完毕
            callBack.invoke()
            return
        }
        SystemClock.sleep(20)
        activity.useJalsaLio(couponNeedCancel, 1, callBack)
    } else {
        //请求失败
        activity.dismissLoading()
        // State -1 stops the chain, and -1 stays eligible for a later useAllOuterCoupons or
        // useJalsaLio.
        usedCoupon.state = -1
        val formatString = activity.getString(R.string.use_coupon_fail_ph, customerCoupon.code)
        var message = formatString
        message += "\n" + data.allErrorMessage
        activity.showToast(message)
    }
}

/**************************** 使用外部券 结束 ****************************/

fun getPendingOuterCoupons(): ArrayList<UseJalsaLio> {
    // Returns the shared list itself, so whatever is added through it is what the use routines
    // read and change.
    return pendingOuterCoupons
}
