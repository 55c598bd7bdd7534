/*
 * List adapter that fills one row per product with its name, formatted sell price and currency
 * symbol. The row whose uid equals KitchenGlobals.showAiProduct shows an AI label with blank price
 * and symbol instead.
 */
package bakery.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkProduct
import app.config.DeviceUtil
import app.kitchen.KitchenGlobals

class BakeryProductAdapter(
    private val mContext: Context,
    private val mSdkProducts: List<SdkProduct>
) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var contentView = convertView
        // A recycled row view is reused as it is; a new one is inflated only when none is passed
        // in.
        if (contentView == null) {
            contentView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.bakery_adapter_pop_product, parent, false)
        }
        // A new holder is made on every call, so the three view lookups run again even for
        // recycled rows.
        val holder: ViewHolder2 = ViewHolder2()
        holder.bindViews(contentView!!)
        holder.bind(position, mSdkProducts.get(position))
        return contentView
    }

    override fun getCount(): Int {
        return mSdkProducts.size
    }

    override fun getItem(position: Int): Any {
        return mSdkProducts.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private inner class ViewHolder2 {
        private var nameTv: TextView? = null
        private var priceTv: TextView? = null
        private var symbolTv: TextView? = null

        private var _product: SdkProduct? = null

        fun bindViews(contentView: View) {
            nameTv = contentView.findViewById<View>(R.id.name_tv) as TextView
            priceTv =
                contentView.findViewById<View>(R.id.price_tv) as TextView
            symbolTv =
                contentView.findViewById<View>(R.id.symbol_tv) as TextView
        }

        fun bind(position: Int, product: SdkProduct) {
            this._product = product
            val lastProductId = product.uid
            var show = false
            // While showAiProduct is null, no row is switched to the AI label.
            if (KitchenGlobals.showAiProduct != null) {
                if (lastProductId == KitchenGlobals.showAiProduct) {
                    show = true
                }
            }

            // Both branches set all three views, because a recycled row may still show text from
            // its previous product.
            if (!show) {
                nameTv!!.text = product.name
                priceTv!!.text = AmountUtils.formatDefault(product.getSellPrice())
                symbolTv!!.text = DeviceUtil.currencySymbol
            } else {
                nameTv!!.text = mContext.getString(R.string.bakery_product_ai)
                priceTv!!.text = ""
                symbolTv!!.text = ""
            }
        }
    }
}
