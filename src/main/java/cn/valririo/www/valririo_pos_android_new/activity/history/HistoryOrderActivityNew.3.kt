package cn.valririo.www.valririo_pos_android_new.activity.history

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import adyen.AdyenRequests
import pos.appointment.AppointmentCouponHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra
import cn.valririo.www.vo.web_order.ProductOrderTradeType
import com.google.gson.reflect.TypeToken
import app.config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import core.ResponseConfig
import core.ViewIds
import app.net.ThirdPartyCouponApi
import app.db.AppointmentHolder
import app.db.UnionPayResultTable
import app.adyen.PaymentEquipmentLauncher
import log.Logger2
import app.log.AppLogger
import app.jalsazo.RefundRequests
import point.PointPayApi
import app.selling.SellingManager
import tableorder.TableOrderAppender
import app.response.EvmeFenUtils
import java.math.BigDecimal

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {
    private var tickets: List<Ticket>? = null
    private var ticketItems: HashMap<Long, MutableList<SdkTicketItem>>? = null
    private var adapter: OrderCursorAdapter? = null
    private var listAdapter: OrderListAdapter? = null
    private var reverRes = false
    private var productOrder: ProductOrderAndItems? = null

    companion object {
        fun getLimit(): Int {
            return getPendingCountLimit()
        }
    }

    private var reverseRemark: String? = null
    private var footerView: View? = null
    private var mFilterKeywords: String? = null
    private var ticketUids: List<Long>? = null

    private fun initFooterView() {
        // Passing the ListView as parent with attachToRoot false keeps the footer's layout params
        // without adding it twice. It is added explicitly below and starts hidden.
        footerView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.list_footer, findCachedViewById(ViewIds.order_lv) as ListView, false)
        footerView!!.findViewById<TextView>(R.id.tv).setText(R.string.history_order_search_warning)
        footerView!!.setOnClickListener {
            showToast(R.string.history_order_search_warning)
        }
        footerView!!.setVisibility(View.GONE)
        (findCachedViewById(ViewIds.order_lv) as ListView).addFooterView(footerView)
    }

    /**
     * Returns true when an appointment reversal was started, meaning the caller should not
     * continue. False when there is no appointment, its status is -1 (it is then cleared), or
     * refunding is not allowed.
     */
    private fun reverseAppointment(selectTicket: Ticket): Boolean {
        AppLogger.logger().info(TAG, "reverseAppointment()")
        val ids = selectTicket.getAppointmentUids()
        if (ids.isNullOrEmpty()) return false
        val list = AppointmentHolder.getInstance().findAppointments(ids[0])
        if (list.isNullOrEmpty()) return false
        appointment = list[0]
        if (appointment!!.status == -1) {
            appointment = null
            return false
        }
        if (!AppointmentCouponHelper.canRefundAppointment(appointment!!)) {
            showToast(R.string.appointment_online_pay_cannot_refund)
            return false
        }
        // When no payment reversal is started, the appointment is deleted directly.
        if (!AppointmentCouponHelper.reverseAppointmentPayments(null, this, appointment!!)) {
            deleteAppointment()
        }
        return true
    }

    /**
     * Returns true when this payment is handled here, either by starting a request or by stopping
     * with a message, and false when the payment is not an online type or its amount is not
     * positive.
     */
    private fun reverseOnline(payment: SdkTicketPayment, webOrderNo: String,
                              selectTicket: Ticket, tag: String): Boolean {
        AppLogger.logger().info(tag, "reverseOnline()")
        if (payment.getAmount().signum() <= 0) return false
        if (payment.isAdyenPay) {
            if (TextUtils.isEmpty(AppSettings.deviceSerial)) {
                showToast(R.string.set_adyen_setting_warning)
                return true
            }
            showLoading()
            val requestTag: String = tag + "orderReverse"
            // The refund reference is the web order number when there is one. A split-complete
            // bill uses the payment's own localOrderNo, falling back to the ticket uid; otherwise
            // the ticket uid is used.
            val adyenRef = if (productOrder != null) productOrder!!.orderNo
            else if (selectTicket.remark != null
                && selectTicket.remark.contains(getString(R.string.bill_split_complete))) {
                payment.localOrderNo ?: selectTicket.sdkTicket.uid.toString()
            } else selectTicket.sdkTicket.uid.toString()
            // Payment code -1633 refunds by amount. Other Adyen payments refund with the ticket
            // uid plus "R" as the refund reference.
            if (payment.payMethodCode == -1633) AdyenRequests.refundPayment(adyenRef, payment.amount, requestTag)
            else AdyenRequests.refund(adyenRef, selectTicket.sdkTicket.uid.toString() + "R", null, requestTag)
            addRequestTag(requestTag)
            return true
        } else if (EvmeFenUtils.isUnionPayErrorCode(payment.payMethodCode)) {
            // Returns true with no request when there is no pay config, so the caller treats the
            // payment as handled.
            if (null == EvmeFenUtils.getPayConfig(payment.payMethodCode)) {
                return true
            }

            val sdkTicket = selectTicket.sdkTicket
            val list = UnionPayResultTable.instance.query("userId=? AND ticketUid=?", arrayOf(RamStatic.account.userId.toString(), sdkTicket.uid.toString()))
            if (ListUtil.isEmpty(list)) {
                showToastText("查不到支付单据")
                return true
            }
            val unionPayResult = list[0]
            val ticketAmount = payment.amount
            showLoading()
            val requestTag = tag + "orderReverse"
            // shouldRefund() selects the revoke request and not the refund request.
            if (unionPayResult.shouldRefund()) {
                EvmeFenUtils.createRevokeRequest(ticketAmount, unionPayResult, requestTag)
            } else {
                EvmeFenUtils.createRefundRequest(ticketAmount, unionPayResult, requestTag)
            }

            addRequestTag(requestTag)
            return true
        } else if (payment.isOldOnlinePay || payment.isGeneralFacePay || payment.isGeneralOpenPay || payment.isGeneralBlindBoxPrepayment) {
            //在线支付退款
            showLoading()
            var requestTag: String
            val productOrderRefundExtra: ProductOrderRefundExtra? = ProductOrderRefundExtra.buildProductOrderRefundExtra(productOrder, selectTicket.sdkTicket.uid, ProductOrderTradeType.REVERSE)
            // With face detection, or for blind-box prepayment, a non-empty webOrderNo is refunded
            // by order number alone.
            if ((AppSettings.enableFaceDetect || payment.isGeneralBlindBoxPrepayment) && !TextUtils.isEmpty(webOrderNo)) {
                requestTag = tag + "orderService/orderRefund"
                RefundRequests.refundOrder(webOrderNo, requestTag)
            } else {
                if ((payment.isGeneralOpenPay)) {
                    requestTag = tag + "generalPayReverse"
                    RefundRequests.refundWebOrder(payment.localOrderNo ?: selectTicket.localOrderNo, webOrderNo,
                            selectTicket.sdkTicket.uid, payment.payMethodCode, payment.amount, requestTag, productOrderRefundExtra)
                } else {
                    requestTag = tag + "orderReverse"
                    RefundRequests.refundTicketPayment(payment.localOrderNo ?: selectTicket.localOrderNo, webOrderNo, selectTicket.sdkTicket.uid,
                            payment, payment.amount, requestTag, productOrderRefundExtra)
                }
            }
            addRequestTag(requestTag)
            return true
        }
        return false
    }

    private fun notifyPaymentsChanged(sdkTicketPayments: List<SdkTicketPayment>, ticket: Ticket) {
        // Listeners are notified only when the ticket had payments.
        if (ListUtil.isEmpty(sdkTicketPayments)) {
            return
        }
        ManagerApp.paymentNotifier.notifyChanged(ManagerApp.getInstance())
    }

    /**
     * Re-entrant: each async step (coupon cancel, point cancel) calls back here, and the flags
     * mCouponCanceled, mPointCanceled and payStarted stop a finished step from running again.
     * Returns false when the reversal is paused on such a step, true when the ticket was reversed
     * locally.
     */
    private fun reverseTicket(reuse: Boolean): Boolean {
        AppLogger.logger().info(TAG, "reverseTicket()")
        val selectTicket = tickets!![0]
        //拿到该单据中的多个payment
        val payments = selectTicket.sdkTicketpayments
        //优惠券、积分撤销
        if (!mCouponCanceled) {
            val couponPayments = ArrayList<SdkTicketPayment>()
            for (payment in payments) {
                if (payment.payMethodCode == -5000 || payment.payMethodCode == -5008 || payment.payMethodCode == -5011) {
                    if (!payment.localOrderNo.isNullOrEmpty()) {
                        couponPayments.add(payment)
                    }
                }
            }
            if (couponPayments.isNotEmpty()) {
                showLoadingWithText(R.string.tuangou_coupon_canceling)
                cancelCouponPayments(couponPayments, reuse)
                // Returns false so the caller does not finish the reversal; cancelCouponPayments
                // calls reverseTicket again when every coupon is done.
                return false
            }
        }

        for (payment in payments) {
            if (payment.isPoint && !mPointCanceled && !TextUtils.isEmpty(payment.localOrderNo)) {
                // Set before the async call so a re-entry while the request is in flight does not
                // cancel points twice. It is reset on failure to allow a retry.
                mPointCanceled = true
                showLoadingWithText(R.string.cancel_out_point)
                PointPayApi.cancelPointPay(payment.localOrderNo, selectTicket.sdkTicket.uid.toString(),
                        payment.payMethodCode.toString()).onSuccess {
                    dismissLoading()
                    if (it.isSuccess) {
                        showToast(R.string.cancel_out_point_success)
                        // 积分已退回
                        reverseTicket(reuse)
                    } else {
                        mPointCanceled = false
                        showToastText(it.allErrorMessage)
                        // mPointCanceled is cleared but mCouponCanceled is not, so a retry skips
                        // the already canceled coupons.
                        mReverseStarted = false
                    }
                }.onError {
                    dismissLoading()
                    mPointCanceled = false
                    showToast(R.string.cancel_out_point_fail)
                    mReverseStarted = false
                }

                return false
            }
            val payCode = payment.payMethodCode
            val amount = payment.amount

            // Only one external terminal reversal is started per pass. payStarted blocks the other
            // payments, and the terminal result is expected to drive the next step.
            if (isInvoiceablePayMethod(payCode) && amount > BigDecimal.ZERO && ResponseConfig.HAS_THIRD_PARTY_PAY && !payStarted) {
                payStarted = true
                val sdkTicket = selectTicket.sdkTicket
                Logger2.info("ExtPay.startReverse")
                PaymentEquipmentLauncher.startReverse(this, sdkTicket.sn, sdkTicket.uid, amount, payCode, reverseRemark)
                return false
            } else if (DeviceUtil.isAiDevice() && (payCode == -1169 || payCode == -1171 || payCode == -2004 || payCode == -2008) && !payStarted) {
                payStarted = true
                // payStarted is set even for a zero amount, so a zero-amount payment with one of
                // these codes still prevents later terminal reversals in this pass.
                if (payment.amount.compareTo(BigDecimal.ZERO) > 0) {
                    val sdkTicket = selectTicket.sdkTicket
                    Logger2.info("ExtPay.startReverse 22222")
                    PaymentEquipmentLauncher.startReverseByCode(this, sdkTicket.uid, amount, payCode)
                    return false
                }
            }
        }
        //获取此次操作的Uid
        val ticketUid = selectTicket.sdkTicket.uid
        AppLogger.logger().info(TAG, " sdkTicket.uid = $ticketUid")
        if (reverseRemark != null) {
            selectTicket.setReverRemark(reverseRemark)
        }

        // In X mode six, reloading the ticket for reuse skips the X printout of items.
        var isToXPrint = mHasItemNeedPrint
        if (IndustryChecks.isXModeSix()) {
            isToXPrint = isToXPrint && !reuse
        }
        RamStatic.session.reverseTicket(selectTicket, ticketItems!!.get(ticketUid))
        SellingManager.addTicketItemsToPrinter(selectTicket, ticketItems!!.get(ticketUid), 6, isToXPrint)
        // For reuse in X mode six, a ticket with tables is appended back to its table order, not
        // loaded into selling; a ticket without tables only gets the local reversal.
        if (reuse) {
            if (IndustryChecks.isXModeSix()) {
                if (ListUtil.isEmpty(selectTicket.sdkRestaurantTables)) {
                    return true
                }
                val itemMap = ticketItems!!.get(ticketUid)!!
                TableOrderAppender.append(this, selectTicket, itemMap.toMutableList(), mHasItemNeedPrint)
                return false
            }
            // 把单据重新载入销售
            RamStatic.session
                .loadSellingFromTicket(selectTicket, ticketItems!!.get(ticketUid), true)
        }
        notifyPaymentsChanged(payments, selectTicket)
        delayInit2()
        sendRefreshEvent()
        return true
    }

    private var appointment: Appointment? = null

    // 优惠券是否已撤销
    private var mCouponCanceled = false
    private var payStarted = false // 收款是否已发起
    private var mPointCanceled = false
    private var mReverseStarted = false
    private var mAutoRefresh = true
    private var mHasItemNeedPrint = false
    /**
     * Cancels coupon payments one at a time: the head is removed and sent, and on success the
     * method recurses on the shrunken list. Once the list is empty it marks coupons canceled and
     * re-enters reverseTicket. Any failure clears mCouponCanceled and stops the chain, so a retry
     * restarts the coupon step.
     */
    private fun cancelCouponPayments(couponPayments: MutableList<SdkTicketPayment>, reuse: Boolean) {
        if (couponPayments.isNotEmpty()) {
            val singleCancelCouponPayment = couponPayments[0]
            couponPayments.removeAt(0)
            ThirdPartyCouponApi.cancelCoupon(singleCancelCouponPayment.payMethodCode.toString(), singleCancelCouponPayment.localOrderNo).onSuccess {
                if (it.isSuccess) {
                    // The outer response can succeed while the per-coupon result inside "result"
                    // fails, so the first element of that array decides whether to continue.
                    val results: Array<ApiRespondData> = JsonUtil.gson().fromJson(
                            it.rawJson.getJSONArray("result").toString(),
                            object : TypeToken<Array<ApiRespondData?>?>() {}.type
                    )
                    // An empty result array is treated as a failure, not as success.
                    if (results.isNotEmpty()) {
                        if (results[0].isSuccess) {
                            cancelCouponPayments(couponPayments, reuse)
                        } else {
                            mCouponCanceled = false
                            dismissLoading()
                            showToastText(results[0].allErrorMessage)
                        }
                    } else {
                        mCouponCanceled = false
                        dismissLoading()
                        showToast(R.string.tuangou_coupon_cancel_fail)
                    }

                } else {
                    mCouponCanceled = false
                    dismissLoading()
                    showToastText(it.allErrorMessage)
                }
            }.onError {
                dismissLoading()
                mCouponCanceled = false
                showToast(R.string.tuangou_coupon_cancel_fail)
            }

        } else {
            dismissLoading()
            showToast(R.string.tuangou_coupon_cancel_success)
            mCouponCanceled = true
            reverseTicket(reuse)
        }
    }

}
