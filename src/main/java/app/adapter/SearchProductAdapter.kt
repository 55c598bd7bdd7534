/*
 * Backs a list of SdkProduct search results. getView reuses or inflates a row, keeps a ViewHolder2
 * in the view's tag and rebinds it on every call. In selling mode it then enables the row only
 * when the shared selling manager reports stock for one unit. ViewHolder2 looks up the row's views
 * once and fills in the image, barcode, name, price and stock text.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.vo.SdkProduct
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal
import app.config.DeviceUtil
import app.config.RamStatic
import app.ui.ResourceUtil
import app.selling.SellingManager
import log.Logger2

class SearchProductAdapter(private val searchSdkProducts: List<SdkProduct>) : BaseAdapter() {

    override fun getCount(): Int {
        return searchSdkProducts.size
    }

    override fun getItem(position: Int): Any {
        return searchSdkProducts.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Row ids are just positions, so they follow the list order rather than the product.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView1 = convertView
        if (convertView1 == null) {
            convertView1 = View.inflate(parent.context, R.layout.adapter_select_product_new, null)
        }
        // The safe cast yields null for a freshly inflated view with no tag, or for a tag of
        // another type; either way a new holder is made.
        var vh2 = convertView1!!.getTag() as? ViewHolder2

        if (vh2 == null) {
            vh2 = ViewHolder2(convertView1)
        }
        // Bound on every call, so changed contents or stock show at once.
        vh2.bind(position)
        // The tag is set on every call, even when the holder was read from it.
        convertView1.setTag(vh2)

        // 销售模式下库存不足时禁用该项
        val sdkProduct = searchSdkProducts.get(position)
        Logger2.debug("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock())
        // The stock check runs on every call and asks whether a quantity of 1 is available.
        // Outside selling mode the enabled state is left unchanged.
        if (SellingManager.isSellingMode()) {
            val stockOk = RamStatic.sellingMrg.hasEnoughStock(sdkProduct, BigDecimal.ONE)
            convertView1.setEnabled(stockOk)
        }
        return convertView1
    }

    /**
     * ViewHolder for one search result row
     */
    inner class ViewHolder2(rootView: View) {
        private val productImage: NetworkImageView
        private val barcodeText: TextView
        private val nameText: TextView
        private val sellPriceText: TextView
        private val stockText: TextView

        /**
         * The views are looked up once per row view; later binds reuse these references.
         */
        init {
            this.productImage = rootView.findViewById<View>(R.id.product_niv) as NetworkImageView
            this.barcodeText = rootView.findViewById<View>(R.id.barcode_tv) as TextView
            this.nameText = rootView.findViewById<View>(R.id.name_tv) as TextView
            this.sellPriceText = rootView.findViewById<View>(R.id.sell_price_tv) as TextView
            this.stockText = rootView.findViewById<View>(R.id.stock_tv) as TextView
        }

        fun bind(position: Int) {
            val sdkProduct = searchSdkProducts.get(position)
            //商品图片
            productImage.loadBarcodeCover(sdkProduct.getBarcode(), ResourceUtil.getProductBackground(false))

            barcodeText.setText(sdkProduct.getBarcode())
            nameText.setText(sdkProduct.getName())

            // Time-priced products get a unit suffix: 60 minutes shows as hours, 1440 as days, and
            // any other value as whole minutes, so 90 gives a 90-minute suffix.
            val attribute = sdkProduct.getTimeAttribute()
            var timeCharge: kotlin.String? = null
            if (attribute != null) {
                val saleMinutes = attribute.getMinutesForSalePrice()

                if (saleMinutes == 60) {
                    timeCharge = "小时"
                } else if (saleMinutes == 1440) {
                    timeCharge = "天"
                } else {
                    timeCharge = saleMinutes.toInt().toString() + "分钟"
                }
            }


            // The feature flag chooses the second sell price over the regular one; both are
            // prefixed with the currency symbol and, when a time unit exists, followed by a slash
            // and that unit.
            if (RamStatic.isFeatureEnabled()) {
                sellPriceText.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice2()) + (if (timeCharge != null) "/" + timeCharge else ""))
            } else {
                sellPriceText.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkProduct.getSellPrice()) + (if (timeCharge != null) "/" + timeCharge else ""))
            }

            // Cashiers without this permission see the stock label followed by asterisks instead
            // of the amount.
            if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                val stock = ManagerApp.getInstance().getString(R.string.stock) + " " + AmountUtils.formatDefault(sdkProduct.getStock())
                stockText.setText(stock)
            } else {
                stockText.setText(ManagerApp.getInstance().getString(R.string.stock) + "**")
            }
        }
    }

}
