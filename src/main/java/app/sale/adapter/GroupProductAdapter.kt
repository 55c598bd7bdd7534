/*
 * Backs a list of group products copied from the session when the adapter is built, so later
 * changes to the session list do not appear here. getView inflates or reuses a row and reuses the
 * ViewHolder2 kept in the row's tag. It rebinds only when the holder shows a different group
 * product. Each bound row shows the main product's name, its price after any manual discount, its
 * quantity and its subtotal. Delete clicks are passed by position to the listener set through
 * setActionListener.
 */
package app.sale.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.adapter.ProductDeleteListener
import app.config.RamStatic
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AmountUtils as PriceUtil
import java.util.concurrent.CopyOnWriteArrayList

class GroupProductAdapter(private val context: Context) : BaseAdapter() {
    private val groupProducts = CopyOnWriteArrayList<GroupProduct>()
    private var actionListener: ProductDeleteListener? = null

    init {
        groupProducts.addAll(RamStatic.session.groupProducts)
    }

    override fun getCount(): Int = groupProducts.size

    override fun getItem(position: Int): Any = groupProducts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val groupProduct = groupProducts[position]
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                R.layout.adapter_key_scale_sale_product, parent, false
            )
        }
        var holder = view!!.tag as ViewHolder2?
        if (holder == null) holder = ViewHolder2(view)
        // Binding is skipped when the holder already shows an equal group product, so a reused row
        // is rebound only when its product changes.
        if (holder.groupProduct == null || holder.groupProduct != groupProduct) {
            holder.bind(groupProduct, position)
            view.tag = holder
        }
        return view
    }

    fun setActionListener(listener: ProductDeleteListener?) {
        this.actionListener = listener
    }

    inner class ViewHolder2(private val itemView: View) {
        var groupProduct: GroupProduct? = null
            private set

        fun bind(groupProduct: GroupProduct, position: Int) {
            this.groupProduct = groupProduct
            val product = groupProduct.mainProduct
            val sdkProduct = product.sdkProduct

            // The click handler reports the position captured at bind time, not the product
            // itself.
            itemView.findViewById<AppCompatImageView>(R.id.del_iv).setOnClickListener { v ->
                actionListener?.onDelete(position)
            }
            itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = sdkProduct.name

            // The shown price is sellPrice × manualDiscount ÷ AmountUtils.HUNDRED; without a
            // manual discount, the plain sell price is shown.
            if (product.manualDiscount != null) {
                itemView.findViewById<AppCompatTextView>(R.id.price_tv).text =
                    PriceUtil.toPlainStringOrZero(sdkProduct.sellPrice.multiply(product.manualDiscount).divide(AmountUtils.HUNDRED))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.price_tv).text =
                    PriceUtil.toPlainStringOrZero(sdkProduct.sellPrice)
            }

            // Weighed products are formatted by format3Decimals; other quantities go through
            // formatPlain with the arguments "0" and 3.
            if (sdkProduct.isWeighting) {
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text =
                    AmountUtils.format3Decimals(product.qty)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text =
                    AmountUtils.formatPlain(product.qty, "0", 3)
            }

            // A stored amount takes precedence. Otherwise the subtotal is qty × sellPrice with no
            // manual discount applied, so qty 2 at 5.5 gives 11.
            val amount = product.amount
            if (amount != null) {
                itemView.findViewById<AppCompatTextView>(R.id.subtotal_tv).text =
                    PriceUtil.toPlainStringOrZero(amount)
            } else {
                val calcAmount = product.qty.multiply(product.sdkProduct.sellPrice)
                itemView.findViewById<AppCompatTextView>(R.id.subtotal_tv).text =
                    PriceUtil.toPlainStringOrZero(calcAmount)
            }
        }
    }
}
