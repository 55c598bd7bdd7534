/*
 * Fills the order time and dish subtotal text views inside list rows, each shown or hidden by a
 * runtime display switch in KdsRuntimeConfig. bindOrderTime and bindSubtotal each handle one view
 * and return early when the row lacks it. bindItemInfo handles both views from a single product
 * item and skips whichever one is absent. The text comes from formatOrderTime and getSubtotalText,
 * which put a string resource label in front of the formatted value.
 */
package kitchen.display

import android.content.Context
import android.view.View
import android.widget.TextView
import app.prefs.KdsRuntimeConfig
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 订单时间和小计绑定器。
 *
 * 负责 bindOrderTime、bindSubtotal、formatOrderTime、getSubtotalText 等。
 */
class OrderInfoBinder(private val context: Context) {

    /**
     * 绑定单据的下单时间。
     * 当显示开关开启且 datetime 非空时显示，否则隐藏。
     */
    fun bindOrderTime(holder: ViewHolder, kitchenOrder: KitchenOrderMo) {
        val tvOrderTime = holder.getConvertView().findViewById<TextView>(R.id.order_time_tv) ?: return
        // A view hidden with GONE gives up its space in the layout. Text is set only when the view
        // is shown, so a hidden view keeps whatever text it had before.
        val shouldShowTime = isOrderTimeVisible() && !kitchenOrder.datetime.isNullOrEmpty()
        tvOrderTime.visibility = if (shouldShowTime) View.VISIBLE else View.GONE
        if (shouldShowTime) {
            tvOrderTime.text = formatOrderTime(kitchenOrder.datetime)
        }
    }

    /**
     * 绑定商品小计。
     */
    fun bindSubtotal(holder: ViewHolder, item: KitchenProductItem) {
        val tvSubtotal = holder.getConvertView().findViewById<TextView>(R.id.subtotal_tv) ?: return
        val shouldShowSubtotal = isSubtotalVisible()
        tvSubtotal.visibility = if (shouldShowSubtotal) View.VISIBLE else View.GONE
        if (shouldShowSubtotal) {
            tvSubtotal.text = getSubtotalText(item)
        }
    }

    /**
     * 绑定订单商品信息区（订单时间、小计）。
     */
    fun bindItemInfo(holder: ViewHolder, item: KitchenProductItem) {
        // 绑定订单时间
        val tvOrderTime = holder.getConvertView().findViewById<TextView>(R.id.order_time_tv)
        if (tvOrderTime != null) {
            // Here the time comes from the product item's own datetime rather than from the
            // order's.
            val shouldShowTime = isOrderTimeVisible() && !item.datetime.isNullOrEmpty()
            tvOrderTime.visibility = if (shouldShowTime) View.VISIBLE else View.GONE
            if (shouldShowTime) {
                tvOrderTime.text = formatOrderTime(item.datetime)
            }
        }
        // 绑定小计
        val tvSubtotal = holder.getConvertView().findViewById<TextView>(R.id.subtotal_tv)
        if (tvSubtotal != null) {
            val shouldShowSubtotal = isSubtotalVisible()
            tvSubtotal.visibility = if (shouldShowSubtotal) View.VISIBLE else View.GONE
            if (shouldShowSubtotal) {
                tvSubtotal.text = getSubtotalText(item)
            }
        }
    }

    /**
     * 计算小计文本。
     * 并单商品（isMergedMain）需遍历 mergedList 累加 receivedSubtotal，
     * 其余商品直接取 receivedSubtotal。
     * 格式：R.string.dish_subtotal_str 后追加 setScale(2).toPlainString()。
     */
    private fun getSubtotalText(item: KitchenProductItem): String {
        // isMergedMain is compared with true, so a null flag counts as not merged. A merged main
        // item with a null or empty mergedList falls back to its own subtotal; otherwise the list
        // is summed. For example, 12.50 + 3.255 = 15.755, which is shown as 15.76 with HALF_UP
        // rounding.
        val subtotal: BigDecimal = if (item.isMergedMain == true) {
            // 并单商品：遍历mergedList累加小计
            item.mergedList?.takeIf { it.isNotEmpty() }?.fold(BigDecimal.ZERO) { acc, cur ->
                acc.add(getItemSubtotal(cur))
            } ?: getItemSubtotal(item)
        } else {
            getItemSubtotal(item)
        }
        return context.getString(R.string.dish_subtotal_str) + subtotal.setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * 格式化订单时间。
     * 为空时只返回 R.string.order_time_str；
     * 否则尝试按 "MM-dd HH:mm" 重新格式化，解析失败则拼接原始字符串。
     */
    private fun formatOrderTime(datetime: String?): String {
        if (datetime.isNullOrEmpty()) return context.getString(R.string.order_time_str)
        return try {
            // Any exception from DateUtils.dateStrFormat, such as one for an unparseable string,
            // falls back to appending the raw datetime.
            context.getString(R.string.order_time_str) + DateUtils.dateStrFormat(datetime, "MM-dd HH:mm")
        } catch (e: Exception) {
            context.getString(R.string.order_time_str) + datetime
        }
    }

    private fun getItemSubtotal(item: KitchenProductItem): BigDecimal {
        // A missing subtotal counts as zero, so a null receivedSubtotal displays as 0.00.
        return item.receivedSubtotal ?: BigDecimal.ZERO
    }

    private fun isSubtotalVisible(): Boolean {
        return KdsRuntimeConfig.showDishSubtotal
    }

    private fun isOrderTimeVisible(): Boolean {
        return KdsRuntimeConfig.showOrderTime
    }
}
