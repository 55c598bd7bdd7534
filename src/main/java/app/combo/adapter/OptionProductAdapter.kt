/*
 * Backs a list of the combo choices in one promotion option package, keeping each product's
 * selections in productMap keyed by product uid. Construction sorts the combos, seeds productMap
 * with copies of any earlier selections or with empty lists, and derives the quantity limit as
 * package quantity times groupUpQty. A single click listener reads the row position from the view
 * tag, then adds, decrements, removes or re-selects entries, sometimes through a tag selector or
 * popup whose callbacks write back via setProductAt or addProduct. Each of these changes ends in
 * refreshAll, which recounts totalQty, redraws the list and calls updateView so the caller can
 * react.
 */
package app.combo.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import config.AppSettings
import app.adapter.ComboNavigator as ComboSelectHandler
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.findAncestorById
import cn.valririo.www.vo.SdkPromotionCombo
import java.math.BigDecimal
import java.util.Collections
import log.Logger2 as Logger
import app.ui.ResourceUtil

class OptionProductAdapter(
    private val activity: BaseActivity,
    /**
     * 原始对象  修改它 就修改了内存中对象的数据
     */
    val optionPackage: SyncPromotionOptionPackage,
    combos: ArrayList<SdkPromotionCombo>,
    private val hasSelectedProducts: Map<Long, List<Product>>,
    private val updateView: () -> Unit,
    var groupUpQty: BigDecimal
) : BaseAdapter() {
    /**
     * This is the same object as optionPackage, not a copy, so edits through either name show in
     * both.
     */
    val promotionOptionPackage: SyncPromotionOptionPackage = optionPackage

    /**
     * Assigned once in init, so it is set before any other use. For example, package quantity 2
     * with groupUpQty 3 gives 6.
     */
    lateinit var optionQuantity: BigDecimal

    /**
     * 所有已经选择的商品
     */
    val productMap: HashMap<Long, MutableList<Product>> = HashMap(combos.size)

    /**
     * This getter and products both return this same map instance, so writes through them change
     * productMap.
     */
    val selectedProducts: HashMap<Long, MutableList<Product>>
        get() = productMap

    val products: HashMap<Long, MutableList<Product>>
        get() = productMap

    private val combos: List<SdkPromotionCombo>
    private val selector: ComboSelectHandler = ComboSelectHandler(activity)
    /**
     * Holds the sum of the integer parts of every selected qty. Only recalcTotalQty writes it.
     */
    var totalQty: Int = 0
        private set
    private val itemClickListener: View.OnClickListener


    init {
        Logger.info("OptionProductAdapter combos.size = ${combos.size}")
        // Sorts the caller's list in place. A combo with a null sortValue sorts ahead.
        Collections.sort(combos) { combo1, combo2 -> compareBySortValue(combo1, combo2) }
        this.combos = combos
        itemClickListener = View.OnClickListener(::subProductClickListener)
        // A null package quantity counts as zero.
        optionQuantity = (optionPackage.optionQuantity ?: BigDecimal.ZERO).multiply(groupUpQty)
        // 初始化
        if (hasSelectedProducts.isNotEmpty()) {
            // 添加已选择商品
            for (combo in combos) {
                // Each list is copied, but the Product objects in it are shared with the caller's
                // map. Combos without earlier selections get an empty list.
                combo.sdkProduct?.let { prod ->
                    hasSelectedProducts[prod.uid]?.let { list ->
                        // 复制一份
                        val productList: MutableList<Product> = ArrayList(list)
                        productMap[prod.uid] = productList
                    } ?: run {
                        productMap[prod.uid] = ArrayList()
                    }
                }
            }
            // The else branch needs no recount, because all lists start empty and totalQty is
            // already 0.
            recalcTotalQty()
        } else {
            val cs = combos.size
            for (i in 0 until cs) {
                productMap[combos[i].sdkProduct.uid] = ArrayList()
            }
        }
    }

    private fun subProductClickListener(view: View) {
        // A missing or non-Int tag ends the click with no change.
        val adapterPosition = view.tag as? Int
        Logger.info("subProductClickListener position = $adapterPosition")
        if (adapterPosition == null) {
            return
        }
        val position = adapterPosition
        if (position > -1) {
            val combo = combos[position]
            val prod = combo.sdkProduct
            // The list is created on demand so that the branches below can always add to it.
            var productList = productMap[prod.uid]
            if (productList == null) {
                productList = ArrayList()
                productMap[prod.uid] = productList
            }
            // 3: 停售
            if (AppSettings.stopSellingCheck && prod.newlyState == 3) {
                activity.showToast(
                    ResourceUtil.getFormattedString(
                        R.string.product_has_stopped_selling,
                        prod.name
                    )
                )
                return
            }
            when (view.id) {
                R.id.add_v -> {
                    val product = Product(prod, BigDecimal.ONE)
                    // The selector's limit is the option quantity minus the units chosen for other
                    // products. For example, a limit of 5 with 2 held elsewhere gives 3. In the
                    // callback, a position inside the list replaces that entry and any other
                    // position appends.
                    if (product.tagHas2Select()) {
                        val otherQty: Int = countOtherQty(selectedProducts.values, prod.uid)
                        selector.showComboProductTagSelector(
                            product,
                            position,
                            optionQuantity.toInt() - otherQty,
                            productList,
                        ) { newSelectedProduct, pos ->
                            if (pos < productList.size) {
                                setProductAt(pos, newSelectedProduct)
                            } else {
                                addProduct(newSelectedProduct)
                            }
                        }
                    } else {
                        // A product with nothing to select gets a new one-unit entry on each tap.
                        productList.add(product)
                        refreshAll()
                    }
                }

                // For products without attributes, the last entry loses one unit, or is removed
                // once its qty is 1 or less. For example, qty 3 becomes 2, while qty 1 removes the
                // entry. An empty list does nothing.
                R.id.sub_v, R.id.checkbox -> if (prod.attributes.isEmpty()) {
                    if (productList.isNotEmpty()) {
                        val tmpProduct = productList[productList.size - 1]
                        if (tmpProduct.qty > BigDecimal.ONE) {
                            tmpProduct.qty = tmpProduct.qty.subtract(BigDecimal.ONE)
                        } else {
                            productList.removeAt(productList.size - 1)
                        }
                        refreshAll()
                    }
                } else {
                    // This is the same list object held in productMap, so the popup's remove
                    // action edits the selection directly.
                    val tmpProductList: MutableList<Product> = productList
                    val comboProductPopup = ComboProductPopup(
                        activity, combo, tmpProductList
                    ) { position1, product1, btnType ->
                        when (btnType) {
                            // 重新选择
                            0 -> {
                                // Button 0 re-runs the tag selector with the current list size as
                                // its limit and replaces the entry at the chosen position.
                                val productList1 = selectedProducts[prod.uid]
                                if (productList1 != null) {
                                    selector.showComboProductTagSelector(
                                        product1,
                                        position1,
                                        productList1.size,
                                        productList1,
                                    ) { newSelectedProduct, pos ->
                                        setProductAt(pos, newSelectedProduct)
                                    }
                                }
                            }

                            // 移除
                            1 -> {
                                tmpProductList.removeAt(position1)
                                refreshAll()
                            }
                        }
                    }
                    // The popup is anchored on the row root when one is found, otherwise on the
                    // clicked view.
                    val parent: View? = view.findAncestorById(R.id.item_root_rl)
                    comboProductPopup.show(parent ?: view)
                }

                // imgClick is lateinit, so it must be assigned before any of these views is
                // clicked, or Kotlin throws UninitializedPropertyAccessException.
                R.id.attrs_tv, R.id.order_unit_entry_tv, R.id.order_unit_qty_tv, R.id.product_niv, R.id.product_qty_tv, R.id.qty_click_v, R.id.tag_hint_tv ->
                    imgClick(position)
            }
        }
    }

    /**
     * Holds the holder of the row most recently built by getView and is overwritten on every call.
     */
    var viewHolder: PromoComboHolder? = null

    private fun refreshAll() {
        recalcTotalQty()
        notifyDataSetChanged()
        updateView()
    }

    /**
     * An absent list is created with capacity 4 and stored back under the product's uid.
     */
    fun addProduct(product: Product) {
        Logger.info("addProduct product = $product")
        val uid = product.sdkProduct.uid
        val productList = productMap[uid] ?: ArrayList(4)
        productList.add(product)
        productMap[uid] = productList
        refreshAll()
    }

    /**
     * Empties the product's list but keeps its map entry.
     */
    fun clearProductsAt(position: Int) {
        Logger.info("setOnlyOnePosition = $position")
        val combo: SdkPromotionCombo = combos[position]
        val product = combo.sdkProduct
        val productList = productMap[product.uid]
        if (productList != null) {
            productList.clear()
        }
        refreshAll()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: activity.layoutInflater.inflate(
            R.layout.adapter_main_combo_select_new,
            parent,
            false
        )
        // A recycled row reuses the holder kept in its tag. Otherwise a new holder is made and
        // told whether the option quantity is zero.
        viewHolder = view.tag as? PromoComboHolder
        if (viewHolder == null) {
            viewHolder = PromoComboHolder(view, itemClickListener, optionQuantity.signum() == 0)
            view.tag = viewHolder
        }
        val combo = combos[position]

        // The full bind runs only when the holder reports a different position. bindCombo below
        // runs every time to refresh the quantities.
        if (viewHolder!!.getPosition() != position) {
            viewHolder!!.bind(position, combo, fromPosition)
        }
        // optionQuantity holds the group count from init only, so the limit is taken from the
        // package and the current groupUpQty.
        val qty = (optionPackage.optionQuantity ?: BigDecimal.ZERO).multiply(groupUpQty)

        val p = combo.sdkProduct
        // This row's selections are passed as null when the map has no entry for the product.
        viewHolder!!.bindCombo(qty, totalQty, combo, productMap[p.uid])
        return view
    }

    /**
     * 选择一个套餐子商品 清空现有数据
     * @param position
     */
    fun selectOnlyOne(position: Int) {
        Logger.info("setOnlyOnePosition = $position")
        val p = combos[position].sdkProduct

        var productList = productMap[p.uid]
        // This clears every product's selections, so the chosen product's list is read first. If
        // that list was already non-empty, it is cleared after leaving the map, so a second call
        // on a selected product leaves nothing selected.
        productMap.clear()
        if (productList.isNullOrEmpty()) {
            val product = Product(p, BigDecimal.ONE)
            if (product.tagHas2Select()) {
                // This list only gives the selector its context. The callback writes into
                // productMap, which now lacks this uid, so a new list is made there.
                productList = arrayListOf(product)
                val otherQty: Int =
                    countOtherQty(selectedProducts.values, p.uid)
                selector.showComboProductTagSelector(
                    product,
                    position,
                    optionQuantity.toInt() - otherQty,
                    productList,
                ) { product1: Product, _: Int ->
                    val newList: MutableList<Product> =
                        productMap[p.uid] ?: ArrayList(1)
                    if (newList.isEmpty()) {
                        newList.add(product1)
                    } else {
                        newList[0] = product1
                    }
                    productMap[p.uid] = newList
                    refreshAll()
                }
                // No refresh happens here; the map stays empty until the selector's callback runs.
                return
            }
            // A product with nothing to select becomes the single selection with qty 1.
            productMap[p.uid] = ArrayList(1)
            productMap[p.uid]!!.add(product)
        } else {
            productList.clear()
        }
        refreshAll()
    }

    /***
     * 采用dialog选择 将选择结果放入列表
     */
    fun setProductAt(position: Int, product: Product) {
        Logger.info("setProduct position = $position, product = $product")
        val productList =
            productMap[product.sdkProduct.uid]
        if (productList != null && productList.size >= position - 1) {
            productList[position] = product
            refreshAll()
        }
    }

    lateinit var imgClick: ((n: Int) -> Unit)

    /**
     * Each combo's list is replaced with a new list holding the same Product objects. A list
     * obtained earlier through productMap then stops seeing later adds and removes.
     */
    fun copyLists() {
        for (combo in combos) {
            val uid = combo.sdkProduct.uid
            val productList = productMap[uid]
            if (productList != null) {
                productMap[uid] = ArrayList(productList)
            }
        }
    }

    fun recalcTotalQty() {
        totalQty = 0
        for (productList in productMap.values) {
            for (product in productList) {
                // BigDecimal.toInt drops fractions. For example, 1.5 and 2 add up to 3.
                if (product != null) {
                    totalQty += product.qty.toInt()
                }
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
        // The item id is simply the row position.
        return position.toLong()
    }

    /**
     * This value is passed unchanged to the holder's bind; the adapter itself never changes it.
     */
    var fromPosition = 0

    companion object {
        /**
         * 比较排序值
         */
        private fun compareBySortValue(combo: SdkPromotionCombo, combo1: SdkPromotionCombo): Int {
            // A null first value returns -1, and otherwise a null second value returns 1. Two
            // values give their difference, so 3 and 5 give -2 and the first sorts earlier.
            val sortValue = combo.sortValue
            val sortValue1 = combo1.sortValue
            if (sortValue == null) {
                return -1
            } else if (sortValue1 == null) {
                return 1
            }
            return sortValue - sortValue1
        }
    }
}
