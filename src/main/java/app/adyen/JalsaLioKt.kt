/*
 * Runs the third-party coupon flows for an order: cancelling used coupons before a ticket is
 * reversed, cancelling a coupon order paid through one payment method, and using a customer's
 * outer coupons at sale. The coupon flows share the module-level pendingCoupons list. Each entry
 * point copies its input into that list and sends one request. The response handler then updates
 * entry states, drops cancelled entries, and calls the entry point again with a copy of what
 * remains. This repeats until nothing is due and the ticket reversal or the caller's callback
 * runs, while failures stop the chain with a toast or a warning dialog.
 */
@file:JvmName("JalsaLioKt")

package app.adyen

import android.os.SystemClock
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
import cn.valririo.www.util.JsonUtil as JsonFieldReader
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import com.android.volley.VolleyError
import app.config.RamStatic
import app.db.JalsaLioHistoryTable
import cn.valririo.www.util.JsonUtil as JsonParser
import app.net.ApiConfig
import app.net.cancelCustomerCouponOrder
import app.settings.NetworkUtil
import api.CouponApi
import java.util.Locale

/**
 * Shared by every flow here and exposed live through getPendingCoupons, so only one flow can use
 * it at a time. In this file, state 1 is set after a successful use, 2 after a successful cancel
 * and -1 after a failed request.
 */
private val pendingCoupons = ArrayList<UseJalsaLio>()

/**
 * Batch cancel for coupons whose codes start with "v2". It replaces pendingCoupons with
 * cancelOuterCoupons, and an empty list goes straight to the ticket reversal.
 */
fun HistoryOrderActivityNew.cancelCommentOuterCoupons(
    ticketUid: Long, cancelOuterCoupons: List<UseJalsaLio>,
) {
    pendingCoupons.clear()
    pendingCoupons.addAll(cancelOuterCoupons)

    if (pendingCoupons.size == 0) {
        if (!reverseTicketOnline2()) {
            preReverseTicket2()
        }
        return
    }

    // Collect at most 7 codes of coupons that have not failed too often
    val codes = HashSet<String>()
    for (coupon in pendingCoupons) {
        // A coupon is retried while apiUseTime is 0 to 5, which gives six attempts. After the
        // sixth failed result it holds 6 and is skipped from then on.
        if (coupon.apiUseTime > 5) continue

        codes.add(coupon.jalsaLio.code)

        // The HashSet drops duplicate codes, so seven distinct codes make the cap even when more
        // coupons share them.
        if (codes.size == 7) break
    }

    // Every pending coupon has used up its retries. The counters are reset so a later attempt
    // starts fresh, and the dialog lists each code with the last failure text kept in desc.
    if (codes.size == 0) {
        val warnSb = StringBuilder()

        for (coupon in pendingCoupons) {
            coupon.apiUseTime = 0
            warnSb.append("优惠券").append("(").append(coupon.jalsaLio.code).append(")").append(" 撤销异常：")
                .append(coupon.desc).append("\n")
        }

        hideLoading()
        val warn = WarningDialogFragment.withMessage(warnSb.toString())
        warn.setShowClose(false)
        warn.setHideCancel(true)
        warn.setOkText(getString(R.string.state_has_confirm))
        warn.showInActivity(this)
        return
    }

    // The response handler decides whether another round is needed, so this function returns
    // before any result is known.
    CouponApi.cancelCommentCoupons(codes, ticketUid, null).setSuccessListener { response ->
        handleCancelComment(this, codes, ticketUid, response)
    }.setErrorListener { handleCancelCommentError(this, it) }
}

/**
 * Applies a batch result to pendingCoupons and either finishes, loops, or stops. When isSuccess is
 * false, the whole batch in codes is marked -1 and processing ends.
 */
private fun handleCancelComment(
    activity: HistoryOrderActivityNew,
    codes: Set<String>,
    ticketUid: Long,
    response: ApiRespondData<*>,
) {
    if (response.isSuccess) {
        // The result object is read from the raw body and its cancelResultList is parsed from it.
        // A missing or empty result skips all updates but still checks for remaining coupons
        // below.
        val resultJson = JsonFieldReader.getString(response.raw, "result")
        if (resultJson.isNotEmpty()) {
            val cancelResultList = JsonParser.parseList(
                resultJson, "cancelResultList", ThirdValririoCouponCancelInfo::class.java
            )
            if (cancelResultList?.isNotEmpty() == true) {
                for (cancelInfo in cancelResultList) {
                    // Server codes are matched case-insensitively against pending entries, and
                    // codes not found in the list are ignored.
                    val coupon = pendingCoupons.firstOrNull {
                        cancelInfo.code.equals(it.jalsaLio.code, ignoreCase = true)
                    }
                    if (coupon == null) {
                        continue
                    }

                    if (cancelInfo.cancelSuccess) {
                        // A cancelled coupon is persisted to the history table and removed, so
                        // later rounds never resend it.
                        coupon.state = 2
                        JalsaLioHistoryTable.instance.updateHistory(ticketUid, coupon)
                        pendingCoupons.remove(coupon)
                    } else {
                        // A failed coupon stays in state 1 and keeps its place. Its counter rises
                        // toward the cap checked in cancelCommentOuterCoupons, and the server text
                        // is kept for the final warning.
                        coupon.apiUseTime++
                        coupon.desc = cancelInfo.desc ?: ""
                    }
                }
            }
        }

        // Only coupons still in state 1 need another round, and entries in any other state do not
        // keep the loop going.
        val pendingCoupon = pendingCoupons.firstOrNull {
            it.state == 1
        }

        if (pendingCoupon == null) {
            if (!activity.reverseTicketOnline2()) {
                activity.preReverseTicket2()
            }
            return
        }

        // Short pause before sending the next request
        SystemClock.sleep(20)
        // A copy is required because cancelOuterCoupons clears pendingCoupons before refilling it.
        // Passing the list itself would empty it first and drop every coupon.
        val tempList = mutableListOf<UseJalsaLio>()
        tempList.addAll(pendingCoupons)
        // Re-enters through cancelOuterCoupons rather than the batch function, so the v2 check is
        // run again on what remains.
        activity.cancelOuterCoupons(ticketUid, tempList)
    } else {
        activity.hideLoading()
        for (code in codes) {
            val currentCoupon = pendingCoupons.firstOrNull { code == it.jalsaLio.code }
            currentCoupon?.state = -1
        }
        activity.showToast(
            activity.getString(R.string.cancel_coupon_fail_ph, JsonUtil.getGson().toJson(codes))
                    + "\n" + response.allErrorMessage
        )
        activity.setProcessing(false)
    }
}

/**
 * A transport error ends the flow without touching coupon states or retry counters.
 */
private fun handleCancelCommentError(activity: HistoryOrderActivityNew, error: VolleyError) {
    activity.hideLoading()
    activity.showToastRes(R.string.net_error_warning)
    activity.setProcessing(false)
}

/**
 * Cancels coupons one request at a time, always the first entry of pendingCoupons. It hands off to
 * the batch path once every remaining code is a v2 code. Mixed lists therefore send even v2
 * coupons singly while they come first.
 */
fun HistoryOrderActivityNew.cancelOuterCoupons(ticketUid: Long, cancelOuterCoupons: List<UseJalsaLio>) {
    pendingCoupons.clear()
    pendingCoupons.addAll(cancelOuterCoupons)

    if (pendingCoupons.size == 0) {
        if (!reverseTicketOnline2()) {
            preReverseTicket2()
        }
        return
    }

    // When every code starts with "v2" the coupons are canceled in batches
    val anyNonV2 = pendingCoupons.any {
        // Locale.ROOT keeps lowercasing independent of the device language, so "V2AB" and "v2ab"
        // both count as v2.
        !it.jalsaLio.code.lowercase(Locale.ROOT).startsWith("v2")
    }

    if (!anyNonV2) {
        cancelCommentOuterCoupons(ticketUid, cancelOuterCoupons)
        return
    }

    val coupon = pendingCoupons[0]
    // The fixed argument 1 and the null are passed through to CouponApi as given.
    CouponApi.cancelJalsaLio(coupon, 1, null).setSuccessListener { response ->
        onCancelJalsaLioResponse(coupon, ticketUid, this, response)
    }.setErrorListener { error ->
        handleCancelJalsaLioError(this, error)
    }
}

private fun handleCancelJalsaLioError(activity: HistoryOrderActivityNew, error: VolleyError) {
    activity.hideLoading()
    activity.showToastRes(R.string.net_error_warning)
    activity.setProcessing(false)
}

/**
 * c is the coupon sent in this round. On success it is persisted and removed, and the loop
 * continues with the next state-1 coupon or ends in the ticket reversal.
 */
private fun onCancelJalsaLioResponse(
    c: UseJalsaLio, ticketUid: Long, activity: HistoryOrderActivityNew, response: ApiRespondData<*>,
) {
    if (response.isSuccess) {
        c.state = 2
        JalsaLioHistoryTable.instance.updateHistory(ticketUid, c)
        pendingCoupons.remove(c)

        val coupon = pendingCoupons.firstOrNull { it.state == 1 }
        if (coupon == null) {
            if (!activity.reverseTicketOnline2()) {
                activity.preReverseTicket2()
            }
            return
        }

        // This uses the same pause-then-copy pattern as the batch handler, because
        // cancelOuterCoupons clears the shared list before reading its argument.
        SystemClock.sleep(20)
        val tempList = mutableListOf<UseJalsaLio>()
        tempList.addAll(pendingCoupons)
        activity.cancelOuterCoupons(ticketUid, tempList)
    } else {
        activity.hideLoading()
        // A single failure stops the whole chain, and later coupons in pendingCoupons are left
        // unsent.
        c.state = -1
        activity.showToast(
            activity.getString(R.string.cancel_coupon_fail_ph, c.jalsaLio.code)
                    + "\n" + response.allErrorMessage
        )
        activity.setProcessing(false)
    }
}

/**
 * Returns true only when a cancel request was actually sent, meaning busy was false, a payment
 * with code -5009 exists, and an order number was found. Any false result means nothing was sent.
 */
fun HistoryOrderActivityNew.cancelTuangouCoupon(selectTicket: Ticket): Boolean {
    if (isBusy()) {
        return false
    }

    val outPaymentMethod = selectTicket.sdkTicketpayments.find {
        it.payMethodCode == -5009
    }

    if (outPaymentMethod != null) {
        val tuanOrderNo = selectTicket.sdkTicket.webOrderNo
        val url = ApiConfig.baseUrl + "thirdPartyCoupon/customer/cancelOrder"

        var orderId: String? = null
        // webOrderNo takes priority, and the first self-service order is used only when webOrderNo
        // is null or empty. When neither is available the method falls through and returns false.
        if (!tuanOrderNo.isNullOrEmpty()) {
            orderId = tuanOrderNo
        } else if (ListUtil.isNotEmpty(selectTicket.selfServiceOrderSimpleInfos)) {
            orderId = selectTicket.selfServiceOrderSimpleInfos[0].orderNo
        }

        if (!orderId.isNullOrEmpty()) {
            showLoadingDefault()
            cancelCustomerCouponOrder(
                outPaymentMethod.payMethodCode.toString(), orderId, url
            ).setSuccessListener { response ->
                onCancelTuangouResponse(this, response)
            }.setErrorListener { error ->
                handleCancelTuangouError(this, error)
            }

            return true
        }
    }

    return false
}

private fun onCancelTuangouResponse(activity: HistoryOrderActivityNew, response: ApiRespondData<*>) {
    activity.hideLoading()

    if (response.isSuccess) {
        // The cancel counts as done only when the array is non-null and non-empty and its first
        // element has status "success". Any other shape shows the failure toast.
        val cancelResponse = response.getResult() as Array<CouponCancelOrderResponse>?
        if (cancelResponse == null || cancelResponse.isEmpty() || "success" != cancelResponse[0].status) {
            activity.showToast("美团券撤销失败！")
            activity.setProcessing(false)
        } else {
            // The busy flag is raised before the reversal starts, so a second cancelTuangouCoupon
            // call returns false at once.
            activity.setBusy(true)
            if (!activity.reverseTicketOnline2()) {
                activity.preReverseTicket2()
            }
        }
    } else {
        activity.showToast(response.allErrorMessage)
        activity.setProcessing(false)
    }
}

private fun handleCancelTuangouError(activity: HistoryOrderActivityNew, error: VolleyError) {
    activity.hideLoading()

    // The network dialog is shown when the device reports a connection, and the plain toast is
    // shown when it does not.
    if (NetworkUtil.isNetworkAvailable()) {
        NetWarningDialogFragment.newInstance().showInActivity(activity)
    } else {
        activity.showToastRes(R.string.net_error_warning)
    }
    activity.setProcessing(false)
}

/**
 * Uses up to seven pending coupons in state 0 or -1 per request and repeats until none are left.
 * pendingCoupons must already hold the coupons, for example through getPendingCoupons. If none
 * qualify, the request is still sent with an empty set.
 */
fun BaseActivity.useAllOuterCoupons(customerUid: Long, callBack: () -> Unit) {
    showLoadingRes(R.string.use_customer_coupon)

    // Collect at most 7 codes of coupons not yet used or failed before
    val codes = HashSet<String>()
    val couponsToUse = pendingCoupons.filter {
        it.state == 0 || it.state == -1
    }
    for (coupon in couponsToUse) {
        codes.add(coupon.jalsaLio.code)

        if (codes.size == 7) break
    }

    CouponApi.useCustomerCoupons(codes, customerUid, null).setSuccessListener { response ->
        if (response.isSuccess) {
            var progressed = false
            val resultJson = JsonFieldReader.getString(response.raw, "result")
            if (resultJson.isNotEmpty()) {
                val useResultList = JsonParser.parseList(
                    resultJson,
                    "useResultList",
                    ThirdValririoCouponInfo::class.java
                )
                if (useResultList.isNotEmpty()) {
                    for (useResult in useResultList) {
                        val c = pendingCoupons.firstOrNull {
                            useResult.code.equals(it.jalsaLio.code, ignoreCase = true)
                        }
                        if (c == null) {
                            continue
                        }

                        // progressed becomes true only when a coupon actually changes into state
                        // 1. A round that just repeats already-used codes therefore leads to the
                        // warning dialog rather than another request.
                        if (c.state != 1) progressed = true
                        c.state = 1
                        c.jalsaLio.originalCouponNo = useResult.thirdCouponCode

                        // The third-party code is mirrored onto the session's customer coupon with
                        // the same code. This match is case-sensitive, unlike the case-insensitive
                        // lookup in pendingCoupons.
                        val customerCoupons = RamStatic.session.sellingData.customerCoupons
                        val promotionCoupon = customerCoupons?.firstOrNull {
                            it.code == useResult.code
                        }
                        promotionCoupon?.originalCouponCode = useResult.thirdCouponCode
                    }
                }
            }

            // The recursion ends only when no coupon is in state 0 or -1. When a round marks no
            // coupon as used, the flow stops and shows the warning dialog instead of repeating.
            val coupon2 = pendingCoupons.firstOrNull {
                it.state == 0 || it.state == -1
            }
            if (coupon2 == null) {
                hideLoading()
                callBack()
                return@setSuccessListener
            }

            if (!progressed) {
                hideLoading()
                val warn = WarningDialogFragment.withMessage(getString(R.string.use_outer_coupon_warn))
                warn.setShowClose(true)
                warn.setCancelText(getString(R.string.use_outer_coupon_cancel))
                warn.setOkText(getString(R.string.use_outer_coupon_continue))
                warn.setListener(ActivityDialogCallback(this, customerUid, callBack))
                warn.showInActivity(this)
                return@setSuccessListener
            }

            SystemClock.sleep(20)
            // Recursion happens through a new request, and each round re-reads pendingCoupons to
            // pick the next codes.
            useAllOuterCoupons(customerUid, callBack)
        } else {
            hideLoading()

            val warn = WarningDialogFragment.withMessage(
                getString(R.string.use_outer_coupon_warn) + "\n" + response.allErrorMessage
            )
            warn.setShowClose(true)
            warn.setCancelText(getString(R.string.use_outer_coupon_cancel))
            warn.setOkText(getString(R.string.use_outer_coupon_continue))
            // On a failed response, the dialog listener is handed the customerUid and callBack, so
            // the user's choice can restart or abandon the flow.
            warn.setListener(ActivityDialogCallback(this, customerUid, callBack))
            warn.showInActivity(this)
        }
    }.setErrorListener { error ->
        handleUseAllOuterCouponsError(this, customerUid, callBack, error)
    }
}

/**
 * Uses a single coupon with the given consumeNum, then chains through the remaining pending
 * coupons, each with consumeNum 1. callBack runs only when none are left in state 0 or -1.
 */
fun BaseActivity.useJalsaLio(
    coupon: UseJalsaLio, consumeNum: Int, callBack: () -> Unit,
) {
    showLoadingRes(R.string.use_customer_coupon)

    val item = coupon.jalsaLio
    val token = item.code
    val type = item.type
    val sourceType = item.sourceType

    CouponApi.useCoupon(token, type, sourceType, consumeNum, null).setSuccessListener { response ->
        onUseJalsaLioResponse(coupon, this, callBack, item, response)
    }.setErrorListener { error ->
        handleUseJalsaLioError(this, error)
    }
}

private fun onUseJalsaLioResponse(
    c: UseJalsaLio, activity: BaseActivity, callBack: () -> Unit,
    item: CustomerCoupon, response: ApiRespondData<*>,
) {
    // The state change goes to the matching entry in pendingCoupons when one exists. Otherwise the
    // passed coupon is updated, and that coupon is not added to the list.
    val coupon = pendingCoupons.firstOrNull { item.code.equals(it.jalsaLio.code, ignoreCase = true) }
    val targetCoupon = coupon ?: c

    if (response.isSuccess) {
        targetCoupon.state = 1

        // thirdCouponInfoList is read from the raw body, and only its first entry supplies the
        // original coupon number.
        val thirdCouponInfoList = JsonParser.parseList(
            response.raw, "thirdCouponInfoList", ThirdCouponInfo::class.java
        )
        if (thirdCouponInfoList != null && thirdCouponInfoList.isNotEmpty()) {
            targetCoupon.jalsaLio.originalCouponNo = thirdCouponInfoList[0].originalCouponNo

            val customerCoupons = RamStatic.session.sellingData.customerCoupons
            val promotionCoupon = customerCoupons?.firstOrNull {
                it.code == item.code
            }
            promotionCoupon?.originalCouponCode = thirdCouponInfoList[0].originalCouponNo
        }

        val coupon2 = pendingCoupons.firstOrNull {
            it.state == 0 || it.state == -1
        }
        if (coupon2 == null) {
            activity.hideLoading()
            callBack()
            return
        }

        SystemClock.sleep(20)
        // The next coupon is always chosen from pendingCoupons, even if the first coupon was not
        // in the list.
        activity.useJalsaLio(coupon2, 1, callBack)
    } else {
        activity.hideLoading()
        // A failure marks the coupon -1 and stops without calling callBack. A later
        // useAllOuterCoupons round will pick the coupon up again.
        targetCoupon.state = -1
        activity.showToast(
            activity.getString(R.string.use_coupon_fail_ph, item.code)
                    + "\n" + response.allErrorMessage
        )
    }
}

/**
 * A transport error leaves coupon states unchanged and does not call callBack.
 */
private fun handleUseJalsaLioError(activity: BaseActivity, error: VolleyError) {
    activity.hideLoading()
    activity.showToastRes(R.string.net_error_warning)
}

/**
 * Builds the same warning as a failed response, but with the Volley error text and
 * ActivityDialogCallbackAlt as the listener.
 */
private fun handleUseAllOuterCouponsError(
    activity: BaseActivity, customerUid: Long, callBack: () -> Unit, error: VolleyError,
) {
    activity.hideLoading()

    val warn = WarningDialogFragment.withMessage(
        activity.getString(R.string.use_outer_coupon_warn) + "\n" + ApiRespondData.getVolleyErrorString(error)
    )
    warn.setShowClose(true)
    warn.setCancelText(activity.getString(R.string.use_outer_coupon_cancel))
    warn.setOkText(activity.getString(R.string.use_outer_coupon_continue))
    warn.setListener(ActivityDialogCallbackAlt(activity, customerUid, callBack))
    warn.showInActivity(activity)
}

fun clearPendingCoupons() {
    pendingCoupons.clear()
}

/**
 * Returns the shared list itself, so changes made by the caller are seen by every flow here.
 */
fun getPendingCoupons(): ArrayList<UseJalsaLio> {
    return pendingCoupons
}
