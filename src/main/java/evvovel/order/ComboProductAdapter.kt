/*
 * Lists the component products of one combo line inside an order's expanded child row. For each
 * PendingOrderItem it shows the name and the formatted quantity. It then passes the tag view to
 * the owning EvvoVelOrderAdapter's bindProductTags, so combo components get the same
 * attribute-and-remark formatting as plain lines.
 */
package evvovel.order

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

class ComboProductAdapter(
    private val orderAdapter: EvvoVelOrderAdapter,
    context: Context,
    mDatas: List<PendingOrderItem>
) : CommonAdapter<PendingOrderItem>(context, mDatas, R.layout.adapter_evvovel_customer_ordering_ordered_dishes_combo_product) {
    override fun convert(holder: ViewHolder?, product: PendingOrderItem, position: Int) {
        holder?.setText(R.id.name_tv, product.productName)
        holder?.setText(R.id.qty_tv, AmountUtils.formatDefault(product.quantity))
        val tagTv = holder!!.getView(R.id.tag_tv) as AppCompatTextView
        orderAdapter.bindProductTags(product, tagTv)
    }
}
