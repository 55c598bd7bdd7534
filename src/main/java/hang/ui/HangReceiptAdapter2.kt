/*
 * Adapts a list of held orders for an Android list view, and marks the row whose order equals the
 * selected one as activated. Each row shows the order time, the total quantity of its products and
 * its amount with the device currency symbol. Row views are reused through a view binding stored
 * in the view's tag.
 */
package hang.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterTemporaryVallaDorBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as NumberUtil

import app.config.DeviceUtil

import app.ui.ResourceUtil

import java.math.BigDecimal

/**
 * 挂单单据列表适配器
 */
class HangReceiptAdapter2(
    private val context: Context,
    private val showHangReceipts: List<HangReceipt>
) : BaseAdapter() {
    private var selectedReceipt: HangReceipt? = null

    override fun getCount(): Int {
        return showHangReceipts.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var tag: AdapterTemporaryVallaDorBinding
        // A new row stores its binding in the tag, so a reused row can skip findViewById lookups.
        if (convertView == null) {
            tag = AdapterTemporaryVallaDorBinding.inflate(LayoutInflater.from(context), parent, false)
            convertView = tag.getRoot()
            convertView.setTag(tag)
        } else {
            tag = convertView.getTag() as AdapterTemporaryVallaDorBinding
        }
        val hangReceipt = showHangReceipts.get(position)

        // Every bind resets the activated state, so a reused row does not keep the highlight of a
        // previous order.
        convertView.isActivated = hangReceipt == selectedReceipt

        /*
    时间
     */
        tag.timeTv.text = hangReceipt.datetime

        /*
    数量
     */
        var sumQty = BigDecimal.ZERO
        // Quantities are summed as BigDecimal, so 2 and 1.5 give 3.5 with no rounding. An order
        // with no products shows 0.
        for (product in hangReceipt.products) {
            sumQty = sumQty.add(product.qty)
        }
        tag.qtyTv.text = ResourceUtil.getFormattedString(R.string.total_qty_product, NumberUtil.formatDefault(sumQty))

        /*
    小计
     */
        tag.amountTv
            .text = DeviceUtil.currencySymbol + NumberUtil.formatDefault(hangReceipt.amount)

        // 返回构建好的列表项视图
        return convertView
    }

    /**
     * Only stores the value. The highlight changes on the next getView, for example after
     * notifyDataSetChanged.
     */
    fun setSelectedReceipt(hangReceipt: HangReceipt?) {
        this.selectedReceipt = hangReceipt
    }
}
