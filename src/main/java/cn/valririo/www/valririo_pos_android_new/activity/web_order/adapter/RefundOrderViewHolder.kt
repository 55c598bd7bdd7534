/*
 * Binds the collapsed parent row of a refund order in the expandable takeout list. bindOrder fills
 * the source badge, day sequence, customer, timing, total and refund-state label from the group's
 * order, plus a copy-order-number action. setExpanded swaps which state panel is visible and,
 * after a short delay, hides the divider view while the row is expanded.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder
import app.config.DeviceUtil
import kotlinx.android.synthetic.main.takeout_order_item_layout.view.*
import app.model.OrderGroup
import app.model.OrderItemEntry
import app.ui.ResourceUtil
import java.text.SimpleDateFormat

class RefundOrderViewHolder(itemView: View) : ParentViewHolder<OrderGroup, OrderItemEntry>(itemView) {

    /**
     * Swaps the two state panels. When expanded, the full state panel is hidden and the
     * collapsed-state panel is shown; collapsing does the reverse.
     */
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        val holder = this
        if (expanded) {
            itemView.order_item_state_ll.visibility = View.GONE
            itemView.order_item_state_collapse_rl.visibility = View.VISIBLE
        } else {
            itemView.order_item_state_ll.visibility = View.VISIBLE
            itemView.order_item_state_collapse_rl.visibility = View.GONE
        }
        // The divider is changed 20 ms later through a posted Runnable, not at once. The holder is
        // captured so the delayed call works on this row's views.
        itemView.item_decoration_view.postDelayed(Runnable { updateDecorationVisibility(expanded, holder) }, 20)
    }

    override fun onExpansionChanged(expanded: Boolean) {
        super.onExpansionChanged(expanded)
    }

    @SuppressLint("SetTextI18n")
    fun bindOrder(order: OrderGroup) {
        val productOrderAndItems = order.order
        // Defaults for the badge. Branches that do not set res, such as Baidu, Koubei and ELEBE,
        // keep ic_order_source_yb.
        var sourceLabel: String? = null
        var color = 0
        var res = R.drawable.ic_order_source_yb
        // Branches are checked in order and the first match wins. A match is either the
        // orderSource string or the numeric sourceType, so an order with orderSource
        // "MEITUAN_WAIMAI" and the JINGDONG sourceType is shown as Meituan. Anything unmatched is
        // labelled self-operated.
        val orderSource = productOrderAndItems.orderSource
        //具体类型 参照Productorder里面的SourceTypeEnum枚举类
        if ("ELEME_WAIMAI" == orderSource || productOrderAndItems.sourceType == Productorder.SourceTypeEnum.ELE_LINGSHOU.sourceType) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_ele)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_ele_bg)
            res = R.drawable.ic_order_source_elm
        } else if ("MEITUAN_WAIMAI" == orderSource || productOrderAndItems.sourceType == Productorder.SourceTypeEnum.MEITUAN_SHANGOU.sourceType) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_meituan)
            color = ResourceUtil.getColorCompat(R.color.color_F7B925)
            res = R.drawable.ic_order_source_mt
        } else if ("BAIDU_WAIMAI" == orderSource) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_baidu)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_baidu_bg)
        } else if ("KOUBEI_WAIMAI" == orderSource) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_koubei)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_koubei_bg)
        } else if ("ELEBE_WAIMAI" == orderSource) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_eleBe)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_baidu_bg)
        } else if ("DOUYIN_WAIMAI" == orderSource) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_douyin)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_douyin_bg)
            res = R.drawable.ic_order_source_dy
        } else if ("DOUYIN_HOUR" == orderSource || productOrderAndItems.sourceType == Productorder.SourceTypeEnum.DOUYIN_HOUR.sourceType) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_douyin_hour)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_douyin_bg)
            res = R.drawable.ic_order_source_dy
        } else if ("JDDJ_MIAOSONG" == orderSource || productOrderAndItems.sourceType == Productorder.SourceTypeEnum.JINGDONG.sourceType) {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_jingdong)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_jingdong_bg)
            res = R.drawable.order_source_jd
        } else {
            sourceLabel = ResourceUtil.getStringRes(R.string.order_source_ziying)
            color = ResourceUtil.getColorCompat(R.color.takeout_order_ziying_bg)
            res = R.drawable.ic_order_source_zy
        }
        // The frame is a 2-pixel stroke in the source colour. The label background uses the same
        // colour, so the badge looks like one unit.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setStroke(2, color)
        itemView.order_item_source_ll.setBackgroundDrawable(gradientDrawable)
        itemView.order_item_source_tv.text = sourceLabel
        itemView.order_item_source_tv.setBackgroundColor(color)
        itemView.order_item_source_iv.setImageResource(res)
        val daySeq = productOrderAndItems.daySeq
        // If daySeq is empty or null, the "#n" badge is hidden. Otherwise it shows, for example,
        // "#12".
        if (TextUtils.isEmpty(daySeq)) {
            itemView.order_item_source_num.visibility = View.GONE
        } else {
            itemView.order_item_source_num.visibility = View.VISIBLE
            itemView.order_item_source_num.text = "#$daySeq"
        }
        // In compact layout the receive area is hidden. Otherwise the state text is limited to 1
        // em in width.
        if (ClickGuard.isCompactLayout()) {
            itemView.receive.visibility = View.GONE
        } else {
            itemView.receive.visibility = View.VISIBLE
            itemView.order_item_state_tv.setEms(1)
        }
        itemView.customer_name_tv.text = productOrderAndItems.customerName
        itemView.customer_phone_tv.text = productOrderAndItems.customerTel
        // The month-day hour:minute pattern is used for both the delivery time and the order time
        // below.
        val dateFormat = SimpleDateFormat("MM-dd HH:mm")
        val deliveryType = productOrderAndItems.deliveryType
        // Priority is: deliveryType 1 (self pickup), then 2 (in store), then deliveryTime, then
        // reservationTime, else "deliver now". For example, with deliveryType null and both times
        // set, only the delivery time is shown.
        if (deliveryType != null && deliveryType == 1) {
            itemView.customer_delivery_time.setText(R.string.delivery_self)
        } else if (deliveryType != null && deliveryType == 2) {
            itemView.customer_delivery_time.setText(R.string.instore)
        } else if (productOrderAndItems.deliveryTime != null) {
            itemView.customer_delivery_time.text = dateFormat.format(productOrderAndItems.deliveryTime) + ResourceUtil.getStringRes(R.string.takeout_order_delivery)
        } else if (productOrderAndItems.reservationTime != null) {
            itemView.customer_delivery_time.text = ResourceUtil.getStringRes(R.string.takeout_reversation) + dateFormat.format(productOrderAndItems.reservationTime)
        } else {
            itemView.customer_delivery_time.text = ResourceUtil.getStringRes(R.string.takeout_order_delivery_now)
        }
        // If there is no order time, the text is cleared so a recycled row does not show the time
        // of a previous order.
        if (productOrderAndItems.datetime != null) {
            itemView.order_datetime_tv.text = dateFormat.format(productOrderAndItems.datetime)
        } else {
            itemView.order_datetime_tv.text = ""
        }
        itemView.customer_address_tv.text = productOrderAndItems.customerAddress
        // The device currency symbol is prefixed to the amount formatted by
        // AmountUtils.formatDefault.
        itemView.order_total_amount_tv.text = DeviceUtil.currencySymbol + AmountUtils.formatDefault(productOrderAndItems.totalAmount)

        // Both the label and the background are reset first. Any refund state other than 0, 1 or 2
        // then ends with an empty label and the default background.
        itemView.order_item_state_ll.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg))
        itemView.order_item_state_tv.text = ""
        when (productOrderAndItems.productOrderRefundRequest.state) {
            0 -> {
                itemView.order_item_state_tv.text = ResourceUtil.getStringRes(R.string.new_application)
                itemView.order_item_state_ll.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_bg))
            }
            1 -> {
                itemView.order_item_state_tv.text = ResourceUtil.getStringRes(R.string.agreed)
                itemView.order_item_state_ll.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_disable_bg))
            }
            2 -> {
                itemView.order_item_state_tv.text = ResourceUtil.getStringRes(R.string.refused)
                itemView.order_item_state_ll.setBackgroundColor(ResourceUtil.getColorCompat(R.color.takeout_order_item_state_disable_bg))
            }
        }
        // The listener is rebound on every bind, so it copies the order number of the order
        // currently shown.
        itemView.copy_tv.visibility = View.VISIBLE
        itemView.copy_tv.setOnClickListener { v -> copyOrderNo(productOrderAndItems, v) }
    }

    /**
     * Puts the order number on the system clipboard under the label "refundWebOrderNo".
     */
    private fun copyOrderNo(model: ProductOrderAndItems, v: View) {
        val mClipboard = ManagerApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("refundWebOrderNo", model.orderNo)
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        if (mClipboard != null) {
            mClipboard.setPrimaryClip(clip)
            ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.copy_success))
        }
    }

    /**
     * Hides the divider under an expanded row and shows it under a collapsed one. It runs from the
     * delayed post in setExpanded.
     */
    private fun updateDecorationVisibility(expand: Boolean, holder: RefundOrderViewHolder) {
        if (expand) {
            holder.itemView.item_decoration_view.visibility = View.GONE
        } else {
            holder.itemView.item_decoration_view.visibility = View.VISIBLE
        }
    }
}
