/*
 * Backs a list of a promotion combo's fixed products, with one row per SdkPromotionCombo, and
 * keeps in productsByUid the Product entries chosen so far for each product uid. The init block
 * fills that map either from the caller's earlier selection or with one unit-quantity Product per
 * required unit when stock allows. getView reads the map to show required against selected
 * quantity. Row clicks go through itemClickListener into handleSubClick, which hands image or hint
 * taps to imgClick, so imgClick must be assigned before any row can be clicked. setProduct swaps
 * one entry in place and can refresh the list.
 */
package app.combo

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import app.ui.ResourceUtil

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.getSuggestTags
import cn.valririo.www.vo.SdkPromotionCombo

import config.AppSettings
import app.config.RamStatic

import log.Logger2

import java.math.BigDecimal

class RegularProductAdapter(
    private val activity: BaseActivity,
    private val combos: ArrayList<SdkPromotionCombo>,
    // 已选择的数据
    private val hasSelectedProducts: Map<Long, List<Product>>?
) : BaseAdapter() {

    private val itemClickListener = View.OnClickListener {
        handleSubClick(it)
    }

    companion object {
        /**
         * The row position comes from the clicked view's tag, so a non-Int tag or a negative value
         * is ignored. A product with newlyState 3 is refused with a toast only while the keyboard
         * setting is on.
         */
        internal fun RegularProductAdapter.handleSubClick(view: View) {
            val position = view.tag as? Int
            Logger2.debug("subProductClickListener position = $position")
            if (position != null && position > -1) {
                val product = combos[position].sdkProduct
                if (AppSettings.enableKeyboard && product.newlyState == 3) {
                    activity.showToast(ResourceUtil.getFormattedString(R.string.product_has_stopped_selling, product.name))
                } else {
                    when (view.id) {
                        // 切换选中子项
                        R.id.product_niv, R.id.tag_hint_tv -> {
                            imgClick(position)
                        }

                        else -> {

                            activity.showToastRes(R.string.main_must_select)
                        }
                    }
                }
            }
        }
    }

    /**
     * The product's own uid picks the list, and position is the index inside that list, not the
     * adapter row. An unknown uid or an out-of-range index does nothing. Pass haveToNotify as
     * false to batch several swaps and then notify once. The cast only works because the init
     * block always stores mutable lists.
     */
    @JvmOverloads
    fun setProduct(position: Int, product: Product, haveToNotify: Boolean = true) {
        Logger2.debug("setProduct position = $position, product = $product")
        productsByUid[product.sdkProduct.uid]
            ?.takeIf { position < it.size }
            ?.let {
                (it as MutableList)[position] = product
                if (haveToNotify) notifyDataSetChanged()
            }
    }

    // 当前选中的项
    private var selectedPosition = 0
    lateinit var imgClick: (Int) -> Unit
    /**
     * Keyed by product uid, so combos that share a uid also share one list.
     */
    val productsByUid = HashMap<Long, List<Product>>(combos.size)

    /**
     * Only stores the value, and rows use it on their next bind because nothing is notified here.
     */
    fun updateSelectedPosition(from: Int) {
        selectedPosition = from
    }

    init {
        Logger2.debug("RegularProductAdapter combos.size = ${combos.size}")
        // Copying into a new ArrayList keeps setProduct's in-place writes out of the caller's map.
        // A combo with no earlier selection gets an empty list.
        if (!hasSelectedProducts.isNullOrEmpty()) {
            combos.forEach { combo ->
                combo.sdkProduct
                    ?.let { product ->
                        productsByUid[product.uid] = hasSelectedProducts[product.uid]
                                ?.let { ArrayList(it) } ?: mutableListOf()
                    }
            }
        } else {
            combos.forEach { combo ->
                val list = mutableListOf<Product>()
                val product = combo.sdkProduct
                val quantity = combo.productQuantity
                // If selling has stopped (with the keyboard setting on) or stock is short, the
                // list stays empty and the row shows zero selected.
                if ((!AppSettings.enableKeyboard || product.newlyState != 3)
                    && RamStatic.session.hasEnoughStock(product, quantity)
                ) {
                    // A productQuantity of 2.5 truncates to 2, which creates two entries of qty 1,
                    // each given the suggested tags.
                    for (i in 0 until quantity.toInt()) {
                        list.add(
                            Product(combo.sdkProduct, BigDecimal.ONE).apply {
                                tags = getSuggestTags()
                            }
                        )
                    }
                }
                productsByUid[combo.sdkProduct.uid] = list
            }
        }
    }

    override fun getCount(): Int {
        return combos.size
    }

    override fun getItem(position: Int): Any {
        return combos[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: activity.layoutInflater.inflate(
            R.layout.adapter_main_combo_select_new,
            parent,
            false
        )

        var groupHolder = view.tag as? ComboProductViewHolder
        if (groupHolder == null) {
            groupHolder = ComboProductViewHolder(
                view,
                itemClickListener,
                regularProduct = true
            )
            view.tag = groupHolder
        }

        val combo = combos[position]
        // The full bind is skipped when this holder already shows this position, but the quantity
        // bind below runs every time so counts stay current.
        if (groupHolder.position != position) {
            groupHolder.bind(position, combo, selectedPosition)
        }

        val products = productsByUid[combo.sdkProduct.uid]
        // 已选数量
        val qty = products?.sumOf { it.qty } ?: BigDecimal.ZERO

        val requiredQty = combo.productQuantity
        groupHolder.bind(requiredQty, qty.toInt(), combo, products)
        return view
    }
}
