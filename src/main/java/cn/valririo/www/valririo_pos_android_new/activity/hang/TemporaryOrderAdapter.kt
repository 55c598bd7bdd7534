/*
 * Renders each product of a held order as one list row showing its position, name, unit price,
 * quantity and subtotal. The name gets attribute6 as a suffix when that field is non-empty, and
 * the row's state label is always hidden.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

class TemporaryOrderAdapter(
    list: MutableList<Product>?,
    activity: FragmentActivity?
) : CommonAdapter<Product>(activity, list, R.layout.adapter_hang_order_product) {

    override fun convert(helper: ViewHolder, item: Product, pos: Int) {
        // 序号
        helper.setText(R.id.num_tv, AmountUtils.formatPadded(pos + 1))
        // 商品名称
        val sb = StringBuilder(item.sdkProduct.name)
        // A name "Tea" with attribute6 "Large" shows as "Tea-Large"; a null or empty attribute6
        // leaves just the name.
        if (!TextUtils.isEmpty(item.sdkProduct.attribute6)) {
            sb.append("-")
            sb.append(item.sdkProduct.attribute6)
        }
        helper.setText(R.id.name_tv, sb.toString())
        // 单价
        helper.setText(R.id.price_tv, AmountUtils.formatAmount(item.sdkProduct.sellPrice))
        // 数量
        helper.setText(R.id.qty_tv, AmountUtils.formatAmount(item.getQty()))
        // 小计
        helper.setText(R.id.subtotal_tv, AmountUtils.formatAmount(item.getAmount()))
        // The layout's state label has no use in this list, so it is hidden on every bind.
        val state_tv = helper.getView<AppCompatTextView>(R.id.state_tv)
        state_tv.setVisibility(View.GONE)
    }
}
