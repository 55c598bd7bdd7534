/*
 * Shows a popup list of the products held in the session's funProducts, with each row's quantity,
 * gift quantity, unit and supplier, and a summary line of row count, quantity and amount totals.
 * The purchase price and amounts appear only when the cashier holds one specific permission;
 * otherwise they are masked with "***". onCreateView inflates the layout, onViewCreated wires the
 * close button and adapter and then fills the summary, and every view lookup goes through
 * findCachedView. The cache is emptied in onDestroyView, so a recreated view is searched again
 * rather than served stale references.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import config.AppSettings as AppContext
import app.config.RamStatic as UserSession
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import java.math.BigDecimal
import app.config.DeviceUtil

class PopFlowInDetailFragment : BaseFragment() {
    /**
     * Maps a view id to the view found for it in the current hierarchy; entries are only valid
     * until onDestroyView clears them.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Snapshot taken when the fragment is constructed; later changes to
     * UserSession.session.funProducts are not shown until a new instance is created.
     */
    private var products = ArrayList<Product>(UserSession.session.funProducts)

    companion object {
        fun newInstance(): cn.valririo.www.valririo_pos_android_new.activity.main.PopFlowInDetailFragment {
            return cn.valririo.www.valririo_pos_android_new.activity.main.PopFlowInDetailFragment()

        }
    }

    /**
     * Remembers the last product it bound, so the adapter can skip rebinding a recycled row that
     * already shows the same product.
     */
    inner class ItemViewHolder(private val itemView: View) {
        var product: Product? = null
            private set

        fun bind(product: Product) {
            this.product = product
            itemView.findViewById<TextView>(R.id.name_tv).text = product.sdkProduct.name
            itemView.findViewById<TextView>(R.id.supplier_tv).text = product.sdkProduct?.sdkSupplier?.name ?: getString(R.string.null_str)// 供应商
            // The gift suffix is added only for a positive gift quantity, for example a gift of 2
            // puts "+", the gift label and the formatted 2 on a second line under the quantity.
            val giftStr = if (product.giftUnitQuantity.signum() > 0)
                "\n+" + getString(R.string.gift_str) + DecimalFormatUtil.formatDefault(product.giftUnitQuantity)
            else ""
            itemView.findViewById<TextView>(R.id.flow_in_qty).text = DecimalFormatUtil.formatDefault(product.qty) + giftStr
            itemView.findViewById<TextView>(R.id.unit_tv).text = product.productUnitName ?: getString(R.string.null_str)// 单位

            // The row total is buyPrice times qty only, so gift units add nothing to it, for
            // example 2.50 × 4 = 10.00 whatever the gift quantity.
            if (UserSession.hasCashierAuth(1376879633495704861L)) {
                itemView.findViewById<TextView>(R.id.buy_price_tv).text =
                    DecimalFormatUtil.formatDefault(product.sdkProduct.buyPrice)

                // 合计金额
                val totalAmount = product.sdkProduct.buyPrice.multiply(product.qty)
                itemView.findViewById<TextView>(R.id.total_amount_tv).text =
                    DecimalFormatUtil.formatDefault(totalAmount)
            } else {
                itemView.findViewById<TextView>(R.id.buy_price_tv).text ="***"
                itemView.findViewById<TextView>(R.id.total_amount_tv).text ="***"
            }
        }

    }


    /**
     * Sums over the snapshot list, so it needs no refresh while this instance lives, but it needs
     * the view to exist because findCachedView reads getView().
     */
    private fun updateSummary() {
        var totalQty = BigDecimal.ZERO
        var totalGiftQty = BigDecimal.ZERO
        var totalAmount = BigDecimal.ZERO


        for (pr in products) {
            totalQty = totalQty.add(pr.qty)

            // 赠送数量
            if (pr.giftUnitQuantity != null && pr.giftUnitQuantity.signum() > 0) {
                totalGiftQty = totalGiftQty.add(pr.giftUnitQuantity)
            }

            // 计算总金额
            totalAmount = totalAmount.add(pr.qty.multiply(pr.sdkProduct.buyPrice))
        }
        // The first argument is the number of list entries, so a product listed twice counts
        // twice.
        findCachedView<TextView>(R.id.summary_tv).text = getString(R.string.product_category_cnt,
            products.size.toString(),
            DecimalFormatUtil.formatDefault(totalQty),
            DecimalFormatUtil.formatDefault(totalGiftQty),
        )
        // Uses the same permission check as the rows. stripTrailingZeros runs before formatting,
        // so 12.500 reaches formatDefault as 12.5.
        if (UserSession.hasCashierAuth(1376879633495704861L)) {
            findCachedView<TextView>(R.id.total_amount_tv).text =
                DeviceUtil.currencySymbol + DecimalFormatUtil.formatDefault(totalAmount.stripTrailingZeros())
        } else {
            findCachedView<TextView>(R.id.total_amount_tv).text = "***"
        }

    }

    inner class FlowInDetailAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row keeps its holder in the view tag, and a fresh row gets a new holder
            // that is stored there.
            val view = convertView ?: layoutInflater.inflate(R.layout.adapter_flow_in_detail, parent, false)
            val holder = view.tag as? ItemViewHolder ?: ItemViewHolder(view)
            view.tag = holder
            val product = products[position]
            // Compares with equals, so a row is rebound only when its recycled holder last showed
            // a different product.
            if (holder.product != product) {
                holder.bind(product)
            }
            return view
        }

        override fun getCount(): Int = products.size

        override fun getItem(position: Int): Any = products[position]

        /**
         * Ids are positions, which holds because the list never changes after construction.
         */
        override fun getItemId(position: Int) = position.toLong()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stores the inflated view in rootView as well as returning it.
        return inflater.inflate(
            R.layout.fragment_pop_flow_in_detail, container, false
        ).also { rootView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findCachedView<ImageView>(R.id.close_ib).setOnClickListener {
            goBack(it)
        }

        // 设置 ListView 项高度
        ResourceUtil.setItemHeight(findCachedView<ListView>(R.id.listview), 60)
        findCachedView<ListView>(R.id.listview).adapter = FlowInDetailAdapter()
        updateSummary()
    }

    private fun goBack(view: View) {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.onBackPressed()
    }


    private fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Returns the cached view, or else looks it up under getView(). Only a lookup that finds a
     * view is cached, so a missing id is searched again on every call.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(viewId: Int): T =
        viewCache.getOrElse(viewId) {
            getView()?.findViewById<T>(viewId)?.also { viewCache[viewId] = it }
        } as T

    /**
     * 在视图销毁时清理缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is destroyed makes the next onViewCreated look up views in the
        // new layout instead of the destroyed one.
        clearViewCache()
    }
}
