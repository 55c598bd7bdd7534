/*
 * Keeps the user's product choices for one promotion option package and shows its combo entries as
 * list rows. Choices live in selectedProducts as one list per sdkProduct uid. Init fills them from
 * earlier selections, and they change through row taps, tag selector dialogs, a popup menu and the
 * public edit methods. Each edit ends in refreshView, which recounts totalQty, redraws the rows
 * and then calls updateView so the caller can react. getView gives each row the package limit, the
 * running total and that row's own list.
 */
package app.combo

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.adapter.ComboNavigator
import config.AppSettings
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.findAncestorById
import cn.valririo.www.vo.SdkPromotionCombo
import log.Logger2
import java.math.BigDecimal

class OptionProductAdapter(
    private val activity: BaseActivity,
    val optionPackage: SyncPromotionOptionPackage,
    private val combos: ArrayList<SdkPromotionCombo>,
    private val hasSelectedProducts: Map<Long, List<Product>>,
    private val updateView: () -> Unit,
    var groupUpQty: BigDecimal,
) : BaseAdapter() {
    /**
     * Keyed by sdkProduct.uid, with one list per combo; the click handlers use !! on these lists,
     * so init must have created an entry for each combo's uid before any row is tapped.
     */
    val selectedProducts = HashMap<Long, MutableList<Product>>(combos.size)
    /**
     * Same reference as optionPackage, taken at construction; reassigning nothing here keeps the
     * two identical.
     */
    val originPackage = optionPackage
    /**
     * Passed to each row's position bind in getView; the adapter itself never changes it.
     */
    var anchorPosition = 0

    // 这个options的实际数量
    lateinit var optionQuantity: BigDecimal

    /**
     * Sum of qty.toInt() over every selected product of every combo, kept current only by
     * recountQty.
     */
    var totalQty = 0
        private set
    /**
     * Holds the holder of the row most recently handled in getView; getView reassigns it on each
     * call.
     */
    private var holder: ComboProductViewHolder? = null
    private val productDialog = ComboNavigator(activity)
    /**
     * Each clickable view carries its row index as its tag; a missing, non-Int or negative tag
     * makes the click do nothing.
     */
    private val itemClickListener = View.OnClickListener { view ->
        val position = view.tag as? Int
        Logger2.debug("subProductClickListener position = $position")
        if (position != null && position > -1) {
            val selectedProduct = combos[position]
            val addedProducts = selectedProducts[selectedProduct.sdkProduct.uid]
            val sdkProduct = selectedProduct.sdkProduct
            // When the keyboard setting is on and newlyState equals 3, only a toast naming the
            // product is shown and the click goes no further.
            if (AppSettings.enableKeyboard && sdkProduct.newlyState == 3) {
                activity.showToast(ResourceUtil.getFormattedString(R.string.product_has_stopped_selling, sdkProduct.name))
                return@OnClickListener
            }

            when (view.id) {
                R.id.product_niv, R.id.tag_hint_tv -> imgClick(position)

                R.id.add_v -> {
                    val baseProduct = Product(sdkProduct, BigDecimal.ONE)
                    // Products that need tag choices go through the selector, which is offered the
                    // option quantity minus countSelectedQty for this uid, for example 6 - 2 = 4;
                    // the callback replaces the entry at index when it already exists, otherwise
                    // it appends.
                    if (baseProduct.tagHas2Select()) {
                        val hasSelectedProducts = selectedProducts[sdkProduct.uid]!!
                        val hasSelectedQty =
                            ProductQtyUtil.countSelectedQty(selectedProducts.values, sdkProduct.uid)
                        productDialog.showComboProductTagSelector(
                            baseProduct,
                            position,
                            optionQuantity.toInt() - hasSelectedQty,
                            hasSelectedProducts
                        ) { sdkProduct, index ->
                            if (index < hasSelectedProducts.size) {
                                setProductAt(index, sdkProduct)
                            } else {
                                addProduct(sdkProduct)
                            }
                        }
                    } else {
                        // Products without tag choices are added straight away as one unit.
                        addedProducts!!.add(baseProduct)
                        refreshView()
                    }
                }

                R.id.checkbox, R.id.sub_v -> {
                    val temp = addedProducts!!
                    // Without attributes a tap removes the most recently added entry, and nothing
                    // happens on an empty list; with attributes a menu anchored on the row root
                    // lets the user pick which entry to act on.
                    if (sdkProduct.attributes.isEmpty()) {
                        if (temp.size > 0) {
                            temp.removeAt(temp.size - 1)
                            refreshView()
                        }
                    } else {
                        val itemRoot = view.findAncestorById(R.id.item_root_rl) ?: view
                        val menu = ComboProductMenu(activity, selectedProduct, temp) { index, product, type ->
                            when (type) {
                                // Menu type 1 removes the chosen entry; type 0 reopens the tag
                                // selector so that entry can be edited in place.
                                1 -> {
                                    temp.removeAt(index)
                                    refreshView()
                                }

                                0 -> {
                                    val selectedProductList =
                                        selectedProducts[sdkProduct.uid]!!
                                    productDialog.showComboProductTagSelector(
                                        product,
                                        index,
                                        selectedProductList.size,
                                        selectedProductList
                                    ) { product, idx ->
                                        setProductAt(idx, product)
                                    }
                                }
                            }
                        }
                        menu.show(itemRoot)
                    }
                }
            }
        }
    }

    init {
        Logger2.debug("OptionProductAdapter combos.size = ${combos.size}")
        // Entries with a null sortValue are reported as smaller than any non-null one and equal to
        // each other, so they end up first; the difference of two sort values gives the order for
        // the rest, for example 3 and 7 give -4.
        combos.sortWith { combo1, combo2 ->
            val v1 = combo1.sortValue
            val v2 = combo2.sortValue
            if (v1 == null && v2 == null) {
                0
            } else if (v1 == null) {
                -1
            } else if (v2 == null) {
                1
            } else {
                v1 - v2
            }
        }
        // For example, a package optionQuantity of 2 with groupUpQty 3 gives 6; a null package
        // quantity gives 0.
        optionQuantity = (optionPackage.optionQuantity ?: BigDecimal.ZERO).multiply(groupUpQty)
        // With earlier selections, each combo gets its own copy of its previous list, so later
        // edits here leave the caller's lists untouched. Without them, each combo gets an empty
        // list keyed by sdkProduct.uid.
        if (hasSelectedProducts.isNotEmpty()) {
            for (combo in combos) {
                // Combos whose sdkProduct is null get no list in this branch.
                val product = combo.sdkProduct ?: continue
                val temp = hasSelectedProducts[product.uid]
                selectedProducts[product.uid] = if (temp != null) {
                    ArrayList(temp)
                } else {
                    ArrayList()
                }
            }
            // Only this branch recounts, because the other leaves every list empty and totalQty
            // already at 0.
            recountQty()
        } else {
            for (combo in combos) {
                selectedProducts[combo.sdkProduct.uid] = ArrayList()
            }
        }
    }

    /**
     * Recounting comes first so the redrawn rows and updateView both see the new total.
     */
    private fun refreshView() {
        recountQty()
        notifyDataSetChanged()
        updateView()
    }

    fun addProduct(product: Product) {
        Logger2.debug("addProduct product = $product")
        // A list is created on demand, so products for a uid without an entry are still stored.
        val temp = selectedProducts[product.sdkProduct.uid] ?: ArrayList(4)
        temp.add(product)
        selectedProducts[product.sdkProduct.uid] = temp
        refreshView()
    }

    /**
     * Gives single-choice behaviour: every other combo's list is emptied, then this combo is
     * toggled. If it had entries they are cleared; if it had none, one unit is selected.
     */
    fun selectOnlyOnePosition(position: Int) {
        Logger2.debug("setOnlyOnePosition = $position")
        val sdkProduct = combos[position].sdkProduct
        val hasSelectedProducts = selectedProducts[sdkProduct.uid]
        for ((uid, list) in selectedProducts) {
            if (uid != sdkProduct.uid) list.clear()
        }
        if (hasSelectedProducts == null || hasSelectedProducts.isEmpty()) {
            val product = Product(sdkProduct, BigDecimal.ONE)
            if (product.tagHas2Select()) {
                val selectedProductList = arrayListOf(product)
                // All lists were just emptied, so this count is always zero and the selector is given
                // the full option quantity.
                val hasSelectedQty = ProductQtyUtil.countSelectedQty(selectedProducts.values, sdkProduct.uid)
                productDialog.showComboProductTagSelector(
                    product,
                    position,
                    optionQuantity.toInt() - hasSelectedQty,
                    selectedProductList
                ) { productResult, _ ->
                    val temp = selectedProducts[sdkProduct.uid] ?: ArrayList(1)
                    if (temp.isEmpty()) {
                        temp.add(productResult)
                    } else {
                        temp[0] = productResult
                    }
                    selectedProducts[sdkProduct.uid] = temp
                    refreshView()
                }
                // Returns without refreshing; the selector callback does the refresh once a choice
                // is made, and a dismissed selector leaves all lists emptied.
                return
            } else {
                selectedProducts[sdkProduct.uid] = ArrayList(1)
                val temp = selectedProducts[sdkProduct.uid]!!
                temp.add(product)
            }
        } else {
            hasSelectedProducts.clear()
        }
        refreshView()
    }

    /**
     * Empties this combo's selection and refreshes; a uid without a list is skipped by the
     * null-safe call.
     */
    fun clearPositionProducts(position: Int) {
        Logger2.debug("setOnlyOnePosition = $position")
        val sdkProduct = combos[position].sdkProduct
        selectedProducts[sdkProduct.uid]?.clear()
        refreshView()
    }

    /**
     * Replaces the entry at position inside the list for the product's own uid; a uid without a
     * list makes the call a no-op with no refresh.
     */
    fun setProductAt(position: Int, product: Product) {
        Logger2.debug("setProduct position = $position, product = $product")
        val temp = selectedProducts[product.sdkProduct.uid]
        if (temp == null || temp.size < position - 1) {
            return
        }
        temp[position] = product
        refreshView()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val convertView = convertView ?: activity.layoutInflater
            .inflate(R.layout.adapter_main_combo_select_new, parent, false)
        holder = convertView.tag as? ComboProductViewHolder

        if (holder == null) {
            // The third argument is true exactly when the init option quantity is zero.
            holder = ComboProductViewHolder(convertView!!, itemClickListener, optionQuantity.signum() == 0)
            convertView.tag = holder
        }
        val combo = combos[position]
        // The position bind runs only when this holder last showed a different row, so a reused
        // view is rebound for its new combo.
        if (holder!!.position != position) {
            holder!!.bind(position, combo, anchorPosition)
        }
        // optionQuantity holds the group count from init only, so the limit is taken from the
        // package and the current groupUpQty.
        val groupUpQty = (optionPackage.optionQuantity ?: BigDecimal.ZERO).multiply(this.groupUpQty)
        holder!!.bind(groupUpQty, totalQty, combo, selectedProducts[combo.sdkProduct.uid])

        return convertView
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

    /**
     * Swaps every combo's list for a fresh copy, so lists handed out earlier no longer change with
     * later edits here.
     */
    fun copySelectedLists() {
        for (combo in combos) {
            val temp = selectedProducts[combo.sdkProduct.uid]
            if (temp != null) {
                selectedProducts[combo.sdkProduct.uid] = ArrayList(temp)
            }
        }
    }

    /**
     * For example, lists holding quantities [1, 2] and [1] give 4; toInt drops fractions, so a
     * quantity of 1.5 counts as 1.
     */
    fun recountQty() {
        totalQty = 0
        selectedProducts.values.forEach {
            it.forEach {
                if (it != null) {
                    totalQty += it.qty.toInt()
                }
            }
        }
    }

    /**
     * Called with the row index when the product image or tag hint is tapped; it is lateinit, so
     * it must be assigned before such a tap.
     */
    lateinit var imgClick: ((Int) -> Unit)
}
