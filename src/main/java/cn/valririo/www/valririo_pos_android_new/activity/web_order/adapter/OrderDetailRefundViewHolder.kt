/*
 * Renders one takeout order with a pending or settled refund request as a child row of an
 * expandable list, and lets staff refuse or agree to the refund through a confirmation dialog
 * hosted in the owning fragment. bind stores the order in productOrder and fills the remark,
 * quantity, amount breakdown, payment and source-key views. When the order has a logistics uid,
 * bind also starts an asynchronous logistics query. Its callback remembers the order it was made
 * for and passes each distribution entry to updateDeliveryStatus only while the holder still shows
 * that same order instance. updateRecyclerViewState posts a refund-request state event on the
 * shared bus, tagged with this holder's parent adapter position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.jalsazo.OrderApi
import app.callback.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.OrderStateEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.vo.LogisticsOrderDistributionInfo
import cn.valririo.www.vo.SyncProductOrderRefundRequest
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.ProductorderExtraFee
import config.AppSettings as AppContext
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import log.Logger2
import app.model.OrderItemEntry
import app.ui.ResourceUtil
import java.math.BigDecimal
import app.config.DeviceUtil

/**
 * The fragment is kept only to host the refuse/agree confirmation dialogs. bind must run before
 * anything reads productOrder, including creating a RefundResponseCallback or calling
 * updateDeliveryStatus.
 */
class OrderDetailRefundViewHolder(itemView: View, private val fragment: TakeOutRefundFragment) : ChildViewHolder<OrderItemEntry>(itemView) {
    /**
     * Set at the start of each bind and replaced when the holder is recycled for another order.
     * Reading it before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var productOrder: ProductOrderAndItems

    /**
     * Loaded once per holder and reused as the left-hand icon of both the take-delivery and
     * delivery-success texts.
     */
    private var deliverIcon: Drawable = ManagerApp.getInstance().resources.getDrawable(R.drawable.delivering)

    /**
     * Returns null when there are no extra fees, so bind appends nothing. Otherwise it returns one
     * line per fee, each starting with a newline, so the fees sit under the fixed breakdown. For
     * fees of 2 and -1.5 this gives "\n+ <symbol>2…(desc)\n- <symbol>1.5…(desc)", with amounts
     * formatted by formatDefault. A zero fee is not greater than zero, so it takes the else branch
     * and is shown as "- " followed by 0.
     */
    private fun buildExtraFeeText(orderExtraFees: List<ProductorderExtraFee>?): String? {
        if (!ListUtil.isNotEmpty(orderExtraFees)) {
            return null
        }

        val sb = StringBuilder()
        for (extraFee in orderExtraFees!!) {
            val fee = extraFee.fee

            val feeText: String
            val bigDecimal: BigDecimal

            // The sign goes into the prefix and the absolute value into the amount, so negative
            // fees never show a double minus.
            if (fee > BigDecimal.ZERO) {
                feeText = "+ "
                bigDecimal = fee
            } else {
                feeText = "- "
                bigDecimal = fee.abs()
            }

            sb.append("\n")
                .append(feeText)
                .append(DeviceUtil.currencySymbol)
                .append(AmountUtils.formatDefault(bigDecimal))
                .append("(").append(extraFee.desc).append(")")
        }

        return sb.toString()
    }

    // 外卖订单
    @SuppressLint("SetTextI18n")
    fun bind(orderDetail: OrderItemEntry) {
        // Assigned before the logistics query below so the callback created there captures this
        // order as its requested order.
        productOrder = orderDetail.order
        val logisticsOrderUid = productOrder.logisticsOrderUid
        val comment = productOrder.comment
        // The remark view is hidden when there is no comment, so a recycled holder does not keep
        // the previous order's remark.
        if (!TextUtils.isEmpty(comment)) {
            itemView.findViewById<TextView>(ViewIds.remark_str_tv).visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.remark_str_tv).text = comment
        } else {
            itemView.findViewById<TextView>(ViewIds.remark_str_tv).visibility = View.GONE
        }
        val totalQuantity = productOrder.totalQuantity
        itemView.findViewById<TextView>(ViewIds.total_qty_tv).text = ResourceUtil.getFormattedString(R.string.takeout_order_total, AmountUtils.formatDefault(totalQuantity))
        val orderItems = productOrder.orderItems
        // The product total is summed from the items rather than read from the order. For items of
        // 10 and 5.5 the sum is 15.5, and an order with no items shows zero.
        var productTotalAmount = BigDecimal.ZERO

        for (orderItem in orderItems) {
            productTotalAmount = productTotalAmount.add(orderItem.productTotalAmount)
        }

        val extraFeeText = buildExtraFeeText(productOrder.extraFees)

        // Builds "product label<symbol>15.5+package label<symbol>p+shipping label<symbol>s"
        // followed by any extra-fee lines. Package and shipping fees are appended as raw values,
        // not through formatDefault, and a null fee prints as 0.
        itemView.findViewById<TextView>(ViewIds.original_amount_tv).text = buildString {
            append(ResourceUtil.getStringRes(R.string.takeout_order_product_total_amount))
            append(DeviceUtil.currencySymbol)
            append(AmountUtils.formatDefault(productTotalAmount))
            append('+')
            append(ResourceUtil.getStringRes(R.string.takeout_order_package_fee))
            append(DeviceUtil.currencySymbol)
            append(productOrder.packageFee ?: 0)
            append('+')
            append(ResourceUtil.getStringRes(R.string.takeout_order_shipping_fee))
            append(DeviceUtil.currencySymbol)
            append(productOrder.shippingFee ?: 0)
            append(extraFeeText ?: "")
        }

        // 订单折扣信息
        itemView.findViewById<TextView>(ViewIds.discount_tv).text = ResourceUtil.getStringRes(R.string.takeout_order_checkout_no_discount)

        // The order's own total feeds the receivable line, the received line and the fallback
        // payment line alike. It is not recomputed from the breakdown above.
        val totalAmount = productOrder.totalAmount

        itemView.findViewById<TextView>(ViewIds.amount_tv).text = "=" +
                ResourceUtil.getStringRes(R.string.takeout_order_receivable_amount) + ":      " +
                DeviceUtil.currencySymbol + AmountUtils.formatDefault(totalAmount)

        val orderPayinfos = productOrder.orderPayinfos
        // With pay infos present, each entry becomes "name<symbol>amount", plus "
        // (Surcharge:<symbol>x)" when a surcharge is set, and then a '+'. Two entries give
        // "Cash<symbol>10+Card<symbol>5 (Surcharge:<symbol>0.3)" once the last '+' is cut off.
        if (ListUtil.isNotEmpty(orderPayinfos)) {
            val sb = StringBuilder()
            for (payinfo in orderPayinfos) {
                sb.append(OrderApi.getPayMethodDisplayName(payinfo.payMethodName, payinfo, true))
                    .append(DeviceUtil.currencySymbol).append(AmountUtils.formatDefault(payinfo.payAmount))
                if (payinfo.surchargeAmount != null) {
                    sb.append(" (")
                    sb.append("Surcharge:")
                    sb.append(DeviceUtil.currencySymbol).append(NumberUtil.toPlainStringOrZero(payinfo.surchargeAmount))
                    sb.append(")")
                }

                sb.append("+")
            }

            // Drops the single trailing '+' left by the loop. This branch only runs for a
            // non-empty list, so the builder always has at least one character.
            itemView.findViewById<TextView>(ViewIds.pay_type_tv).text = sb.substring(0, sb.length - 1)
        } else {
            // Without pay infos, the label is the payment method's name when one is set. Otherwise
            // payType 1 means cash on delivery, and any other value, including null, means online
            // payment. The label is followed by the order total.
            val paymentMethod = productOrder.paymentMethod
            val paymentMethodName: String
            if (!TextUtils.isEmpty(paymentMethod)) {
                paymentMethodName = OrderApi.getPaymentMethodName(paymentMethod)
            } else {
                paymentMethodName = if (productOrder.payType != null && productOrder.payType == 1) {
                    ResourceUtil.getStringRes(R.string.takeout_order_cash_on_delivery)
                } else {
                    ResourceUtil.getStringRes(R.string.takeout_order_pay_online)
                }
            }
            itemView.findViewById<TextView>(ViewIds.pay_type_tv).text = paymentMethodName + DeviceUtil.currencySymbol +
                    AmountUtils.formatDefault(totalAmount)
        }

        itemView.findViewById<TextView>(ViewIds.pay_total_tv).text = "=" +
                ResourceUtil.getStringRes(R.string.takeout_order_received_amount) + ":      " +
                DeviceUtil.currencySymbol + AmountUtils.formatDefault(totalAmount)


        // 外卖订单sourceKey
        if ("KOUBEI_WAIMAI" == productOrder.orderSource) {
            itemView.findViewById<TextView>(ViewIds.sourcekey_tv).visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.sourcekey_tv).text = "订单编号：" + productOrder.orderSourceKey
        } else {
            itemView.findViewById<TextView>(ViewIds.sourcekey_tv).visibility = View.GONE
        }

        // Reset on every bind. Only a status-10 entry in updateDeliveryStatus makes this line
        // visible again.
        itemView.findViewById<TextView>(ViewIds.deliver_info_tv).visibility = View.GONE

        // A uid of 0 means there is nothing to track, so the whole delivery block is hidden and no
        // query is sent.
        if (logisticsOrderUid != 0L) {
            // The reply comes later and updates this holder's views only if the holder still
            // shows the same order; a reply for an order it no longer shows is dropped.
            OrderApi.queryLogisticsOrderDetail(logisticsOrderUid, 102, RefundResponseCallback())

            itemView.findViewById<LinearLayout>(ViewIds.ll_deliver).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(ViewIds.ll_deliver).visibility = View.GONE
        }
        val productOrderRefundRequest = productOrder.productOrderRefundRequest
        // Both buttons are enabled only while the refund request is in state 0. Any other state
        // disables both, so their click listeners do not fire.
        if (productOrderRefundRequest.state == 0) {
            itemView.findViewById<Button>(ViewIds.refuse_btn).isEnabled = true
            itemView.findViewById<Button>(ViewIds.agree_btn).isEnabled = true
        } else {
            itemView.findViewById<Button>(ViewIds.refuse_btn).isEnabled = false
            itemView.findViewById<Button>(ViewIds.agree_btn).isEnabled = false
        }

        // The listeners capture this bind's refund request and are replaced on every bind, so a
        // recycled holder acts on the request it currently shows.
        itemView.findViewById<Button>(ViewIds.refuse_btn).setOnClickListener {
            onRefuseClick(this@OrderDetailRefundViewHolder, productOrderRefundRequest, it)
        }
        itemView.findViewById<Button>(ViewIds.agree_btn).setOnClickListener {
            onAgreeClick(this@OrderDetailRefundViewHolder, productOrderRefundRequest, it)
        }
    }

    /**
     * Posts a TYPE_REFUND_REQUEST event carrying the new state and the parent (group) adapter
     * position, so a bus subscriber can find the affected group row.
     */
    internal fun updateRecyclerViewState(state: Int) {
        val event = OrderStateEvent(OrderStateEvent.TYPE_REFUND_REQUEST)
        event.state = state
        event.postion = parentAdapterPosition
        BusProvider.getInstance().post(event)
    }

    /**
     * Applies one distribution entry to the tracking views according to its current status.
     * Unknown statuses and a null status fall through to the empty else branch and leave the views
     * as they were.
     */
    fun updateDeliveryStatus(distributionInfo: LogisticsOrderDistributionInfo) {
        val updateTime = distributionInfo.updateTime
        // Keeps characters 5 to 15. For text laid out as year-month-day hour:minute:second, this
        // is month through minute. A string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        val time = updateTime.substring(5, 16)
        when (distributionInfo.currentStatus) {
            // Statuses 1 and 2 reset the tracking layout: all step rows and arrows are shown, the
            // success, failure and redeliver views are hidden, and the take step is set to blue
            // with the icon. The checkout and receive steps both show the same time.
            1, 2 -> {
                itemView.findViewById<ImageView>(ViewIds.iv_allow1).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.iv_allow2).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.iv_allow3).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.ll_checkout_deliver).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.ll_receive_deliver).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.ll_take_deliver).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.ll_deliver_success).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.fail_deliver_tv).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.redeliver_tv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ll_deliver_cancel).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.line_divider).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.ll_deliver).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.type_deliver_tv).text = OrderApi.getDeliverCompanyName(productOrder.logisticsPlatform)
                itemView.findViewById<TextView>(ViewIds.checkout_deliver_tv).text = ResourceUtil.getFormattedString(R.string.deliver_checkout_success, time)
                itemView.findViewById<TextView>(ViewIds.receive_deliver_tv).text = ResourceUtil.getFormattedString(R.string.deliver_pay_order_success, time)
                itemView.findViewById<TextView>(ViewIds.take_deliver_tv).text = ResourceUtil.getStringRes(R.string.deliver_waiting_receive)
                // Status 2 differs from 1 only in the take-step text.
                if (distributionInfo.currentStatus != null && distributionInfo.currentStatus.toInt() == 2) {
                    itemView.findViewById<TextView>(ViewIds.take_deliver_tv).text = ResourceUtil.getStringRes(R.string.deliver_waiting_retry_receive)
                }
                itemView.findViewById<TextView>(ViewIds.take_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(
                    deliverIcon, null, null, null
                )
                itemView.findViewById<TextView>(ViewIds.take_deliver_tv).compoundDrawablePadding = ResourceUtil.dipToPixels(5)
                itemView.findViewById<TextView>(ViewIds.take_deliver_tv).setTextColor(ResourceUtil.getColorCompat(R.color.pp_blue))
            }

            // Status 5 changes only the take-step text and keeps whatever icon, colour and
            // visibility earlier entries set.
            5 -> itemView.findViewById<TextView>(ViewIds.take_deliver_tv).text = ResourceUtil.getStringRes(R.string.deliver_waiting_take)
            // 配送中
            10 -> {
                itemView.findViewById<TextView>(ViewIds.take_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null
                )
                itemView.findViewById<TextView>(ViewIds.take_deliver_tv).setTextColor(ResourceUtil.getColorCompat(R.color.deliver_green))
                itemView.findViewById<TextView>(ViewIds.take_deliver_tv).text = ResourceUtil.getFormattedString(R.string.deliver_take_success, time)

                itemView.findViewById<LinearLayout>(ViewIds.ll_deliver_cancel).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ll_deliver_success).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.success_deliver_tv).text = ResourceUtil.getStringRes(R.string.delivering)
                itemView.findViewById<TextView>(ViewIds.success_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(
                    deliverIcon, null, null, null
                )
                itemView.findViewById<TextView>(ViewIds.success_deliver_tv).compoundDrawablePadding = ResourceUtil.dipToPixels(5)
                itemView.findViewById<TextView>(ViewIds.success_deliver_tv).setTextColor(ResourceUtil.getColorCompat(R.color.pp_blue))
                itemView.findViewById<TextView>(ViewIds.deliver_info_tv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.deliver_info_tv).text = ResourceUtil.getFormattedString(
                    R.string.delivering_info,
                    distributionInfo.deliverName,
                    distributionInfo.deliverTel
                )
            }
            // 已送达
            100 -> {
                itemView.findViewById<TextView>(ViewIds.success_deliver_tv).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null
                )
                itemView.findViewById<TextView>(ViewIds.success_deliver_tv).setTextColor(ResourceUtil.getColorCompat(R.color.deliver_green))
                itemView.findViewById<TextView>(ViewIds.success_deliver_tv).text = ResourceUtil.getFormattedString(R.string.deliver_success, time)
            }
            // 异常
            -1 -> {
                itemView.findViewById<ImageView>(ViewIds.iv_allow1).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.iv_allow2).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.iv_allow3).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ll_checkout_deliver).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ll_receive_deliver).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ll_take_deliver).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ll_deliver_cancel).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ll_deliver_success).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.fail_deliver_tv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.redeliver_tv).visibility = View.VISIBLE
            }


            else -> {}
        }
    }

    /**
     * Captures productOrder at construction, which is the order of the bind that created it, so a
     * late reply can be matched against the order the holder shows now.
     */
    inner class RefundResponseCallback : ApiCallback {
        private val requestedOrder = productOrder

        /**
         * Despite its name, this method also receives replies the server marks as failed, and
         * those take the same path as error.
         */
        override fun success(respondData: ApiRespondData<*>) {
            // A failed response shows only the first message as a toast; nothing is shown if the
            // server sends none.
            if (!respondData.isSuccess) {
                val errorMessages = respondData.messages
                Logger2.error("chl", " error message : " + errorMessages)

                if (errorMessages != null && errorMessages.isNotEmpty()) {
                    ManagerApp.getInstance().showToast(errorMessages[0])
                }

                return
            }

            // This is an identity check, so a reply is dropped after any rebind, even to an order
            // with equal content. The failure branch above runs before this check, so a stale
            // failed reply still shows its toast.
            if (productOrder !== requestedOrder) {
                return
            }

            // The cast throws ClassCastException if the result is not a TakeoutDeliverOrderDetail.
            // A null or empty distribution list changes nothing.
            val deliverOrderDetail = respondData.result as TakeoutDeliverOrderDetail
            val distributionInfoList = deliverOrderDetail.distributionInfos
            if (distributionInfoList != null) {
                if (distributionInfoList.isNotEmpty()) {
                    // Entries are applied in list order, and each one builds on the views the
                    // previous one left. For statuses [1, 10, 100] the holder ends up showing the
                    // full tracking layout, the courier line and the green delivered text.
                    for (logisticsOrderDistributionInfo in distributionInfoList) {
                        updateDeliveryStatus(logisticsOrderDistributionInfo)
                    }
                }
            }
        }

        /**
         * Only the first message, if there is one, is shown.
         */
        override fun error(respData: ApiRespondData<*>) {
            // Same handling as a failed success response: only the first message, if any, is
            // shown.
            val errorMessages = respData.messages
            Logger2.error("chl", " error message : " + errorMessages)
            if (errorMessages != null && errorMessages.isNotEmpty()) {
                ManagerApp.getInstance().showToast(errorMessages[0])
            }
        }
    }

    /**
     * The click handlers take the holder explicitly and read its fragment to host the dialog.
     */
    companion object {
        /**
         * Shows a refuse confirmation dialog. Its listener receives the request captured at bind
         * time together with this holder.
         */
        private fun onRefuseClick(orderDetailRefundViewHolder: OrderDetailRefundViewHolder, orderRequest: SyncProductOrderRefundRequest, view: View) {
            WarningDialogFragment.withMessage(ResourceUtil.getStringRes(R.string.whether_refuse_refund_request)).apply {
                setListener(RefuseDialogListener(orderRequest, orderDetailRefundViewHolder))
            }.showInFragment(orderDetailRefundViewHolder.fragment)
        }

        /**
         * Mirrors onRefuseClick with the agree message and an AgreeDialogListener.
         */
        private fun onAgreeClick(orderDetailRefundViewHolder: OrderDetailRefundViewHolder, orderRequest: SyncProductOrderRefundRequest, view: View) {
            WarningDialogFragment.withMessage(ResourceUtil.getStringRes(R.string.whether_agree_refund_request)).apply {
                setListener(AgreeDialogListener(orderRequest, orderDetailRefundViewHolder))
            }.showInFragment(orderDetailRefundViewHolder.fragment)
        }
    }
}
