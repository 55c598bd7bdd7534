/*
 * Opens the takeout payment screen for web orders. showWebOrderPayment maps an order into the
 * fields showPayFragment expects. showPayFragment adds a PayFragment only when the shared config
 * returns at least one client pay method; otherwise it shows a toast.
 */
package app.adapter

import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkTicketDeliveryType
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import app.config.RamStatic
import app.jalsazo.OrderApi
import java.math.BigDecimal

/**
 * Web 订单支付导航辅助类 - 集中管理 PayFragment（支付页）的显示逻辑。
 */
class WebOrderPayNavigator(private val activity: BaseActivity) {

    /**
     * 显示支付页面；没有可用支付方式时只提示。
     *
     * @param orderNo       订单号
     * @param sourceRemark  来源备注
     * @param deliveryType  配送类型
     * @param reservationTime 预定时间字符串
     * @param shippingFee   配送费
     * @param orderTime     下单时间
     * @param daySeq        当日流水号
     */
    fun showPayFragment(
        orderNo: String?,
        sourceRemark: String?,
        deliveryType: SdkTicketDeliveryType?,
        reservationTime: String?,
        shippingFee: BigDecimal?,
        orderTime: String?,
        daySeq: String?
    ) {
        // Whether the selling manager's mode equals 2 is passed as the flag to the pay-method
        // lookup; an empty result blocks the payment page.
        val hasAvailablePayMethod = RamStatic.defaultClientPayMethods(
            RamStatic.sellingMrg.mode == 2
        ).size > 0
        if (hasAvailablePayMethod) {
            val payFragment = PayFragment.newTakeoutInstance(
                orderNo,
                sourceRemark,
                deliveryType,
                reservationTime,
                shippingFee,
                orderTime,
                daySeq
            )
            activity.addFragment(payFragment)
        } else {
            activity.showToastRes(R.string.payment_null_toast)
        }
    }

    /**
     * 显示网络订单的支付页面。
     */
    fun showWebOrderPayment(webOrder: ProductOrderAndItems) {
        // The remark joins the sub-source name and the comment with two spaces, so a null comment
        // leaves it ending in those spaces. Sources flagged by isZeroShippingSource get zero
        // shipping whatever the order's fee.
        showPayFragment(
            webOrder.orderNo,
            OrderApi.getSubSourceName(webOrder.subOrderSource) + "  " + (webOrder.comment ?: ""),
            OrderApi.resolveDeliveryType(webOrder.orderSource, webOrder.deliveryType),
            webOrder.reservationTimeStr,
            if (OrderApi.isZeroShippingSource(webOrder.orderSource)) BigDecimal.ZERO else webOrder.shippingFee,
            DateUtil.formatDateTime(webOrder.datetime),
            webOrder.daySeq
        )
    }
}
