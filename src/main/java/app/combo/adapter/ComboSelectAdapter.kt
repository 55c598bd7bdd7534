/*
 * Backs a list of promotion combo rows, keeping for each combo product uid a mutable list of
 * chosen Product items. The init block fills those lists either by copying previously selected
 * products or, when none are given, with one default item per unit of productQuantity for
 * sellable, in-stock products. One shared click listener reads the row position from the view tag
 * and routes image, add and remove taps. Tag choices and popup edits come back through addProduct
 * and updateProduct, which call notifyDataSetChanged. getView sums each list's quantities and
 * hands them to the row holder.
 */
package app.combo.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import config.AppSettings
import app.config.RamStatic
import app.adapter.ComboNavigator as ComboSelectHandler
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.findAncestorById
import cn.valririo.www.util.getSuggestTags
import cn.valririo.www.vo.SdkPromotionCombo
import app.ui.ResourceUtil
import java.math.BigDecimal

class ComboSelectAdapter(
    private val activity: BaseActivity,
    private val combos: ArrayList<SdkPromotionCombo>,
    private val hasSelectedProducts: Map<Long, List<Product>>?,
) : BaseAdapter() {

    private val tagSelector = ComboSelectHandler(activity)

    /**
     * Keyed by sdkProduct.uid. The add and remove paths in the click listener use `!!` on this
     * map, so every combo uid they touch must already have a list here.
     */
    val selectedProducts = HashMap<Long, MutableList<Product>>(combos.size)
    /**
     * Only passed to holder.bind in getView.
     */
    var selectedPosition = 0
    /**
     * Must be assigned before an image or tag hint tap, or the lateinit access throws.
     */
    lateinit var imgClick: (position: Int) -> Unit

    private val subClickListener = View.OnClickListener { view: View ->
        val position = view.tag as? Int
        log.Logger2.info("subProductClickListener position = $position")
        // Views without an Int tag, or with a negative one, are ignored.
        if (position == null || position <= -1) return@OnClickListener

        val promoCombo = combos[position]
        val product = promoCombo.sdkProduct
        // newlyState 3: product has stopped selling
        if (AppSettings.stopSellEnabled && product.newlyState == 3) {
            activity.showToast(
                ResourceUtil.getFormattedString(
                    R.string.product_has_stopped_selling,
                    product.name
                )
            )
            return@OnClickListener
        }

        fun addProduct() {
            val decimal = BigDecimal.ONE
            val newProduct = Product(product, decimal)
            // The selector callback index decides the outcome: an index below the list size
            // replaces that item, and any other index appends through the adapter's addProduct.
            if (newProduct.tagHas2Select()) {
                val productList: MutableList<Product> = selectedProducts[product.uid]!!
                tagSelector.showComboProductTagSelector(newProduct, position, 0, productList) { p: Product, i: Int ->
                    if (i < productList.size) {
                        updateProduct(i, p)
                    } else {
                        this@ComboSelectAdapter.addProduct(p)
                    }
                }
            } else {
                val productList: MutableList<Product>? = selectedProducts[product.uid]
                productList!!.add(newProduct)
                notifyDataSetChanged()
            }
        }

        fun deleteProduct(){
            val productList: MutableList<Product>? = selectedProducts[product.uid]
            // Products without attributes just drop the most recently added unit. Products with
            // attributes open a popup where the user picks which item to re-tag (action 0) or
            // remove (action 1).
            if (product.attributes.isEmpty()) {
                if (productList!!.isNotEmpty()) {
                    productList.removeAt(productList.size - 1)
                    notifyDataSetChanged()
                }
            } else {
                val popup = ComboProductPopup(
                    activity,
                    combo = promoCombo,
                    products = productList!!,
                ) { i: Int, p: Product, action: Int ->
                    when (action) {
                        // choose attributes again
                        0 -> {
                            tagSelector.showComboProductTagSelector(p, i, selectedProducts.size, productList) { backProduct: Product, index: Int ->
                                updateProduct(index, backProduct)
                            }
                        }
                        // remove the item
                        1 -> {
                            productList.removeAt(i)
                            notifyDataSetChanged()
                        }
                    }
                }
                // Anchors the popup to the enclosing row root if one is found, else to the tapped
                // view.
                val anchor = view.findAncestorById(R.id.item_root_rl) ?: view
                popup.show(anchor)
            }
        }

        // The checkbox acts like the minus button. Any other id shows the must-select toast.
        when (view.id) {
            R.id.product_niv, R.id.tag_hint_tv -> {
                imgClick.invoke(position)
            }
            R.id.add_iv -> {
                addProduct()
            }
            R.id.sub_iv, R.id.checkbox -> {
                deleteProduct()
            }
            else -> activity.showToastRes(R.string.main_must_select)
        }
    }

    init {
        log.Logger2.info("RegularProductAdapter combos.size = ${combos.size}")
        // Restored lists are copied with ArrayList(it), so edits here do not change the caller's
        // lists.
        if (!hasSelectedProducts.isNullOrEmpty()) {
            for (combo in combos) {
                val product = combo.sdkProduct
                if (product == null) continue
                // Combos missing from the restored map start with an empty list.
                val initProductList = hasSelectedProducts[product.uid]?.let {
                    ArrayList(it)
                } ?: ArrayList()
                selectedProducts[product.uid] = initProductList
            }
        }else{
            for (combo in combos) {
                val initProductList = ArrayList<Product>()
                val product = combo.sdkProduct
                val qty = combo.productQuantity
                // Example: with productQuantity 2 and enough stock, the list gets two items of qty
                // ONE with suggested tags. If selling has stopped or stock is short, the list
                // stays empty but is still stored under the uid.
                if (!AppSettings.stopSellEnabled || product.newlyState != 3)
                    if (RamStatic.sdkClientContext.hasEnoughStock(product, qty)) {
                        // toInt drops any fraction, so a quantity of 1.5 yields one item.
                        val count = qty.toInt()
                        for (i in 0 until count) {
                            val promotionProduct = Product(combo.sdkProduct, BigDecimal.ONE)
                            promotionProduct.tags = promotionProduct.getSuggestTags()
                            initProductList.add(promotionProduct)
                        }
                    }
                selectedProducts[combo.sdkProduct.uid] = initProductList
            }
        }
    }


    fun addProduct(product: Product) {
        log.Logger2.info("addProduct product = $product")
        // If the uid has no list yet, a new one is created and stored back after the add.
        val selectedProducts: MutableList<Product> = selectedProducts[product.sdkProduct.uid] ?: ArrayList(4)
        selectedProducts.add(product)
        this.selectedProducts[product.sdkProduct.uid] = selectedProducts
        notifyDataSetChanged()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val convertView = convertView ?: activity.layoutInflater
            .inflate(R.layout.adapter_main_combo_select_new, parent, false)
        var holder = convertView.tag as? PromoComboHolder
        if (holder == null) {
            holder = PromoComboHolder(convertView, subClickListener, true)
            convertView.tag = holder
        }
        val comboData = combos[position]
        // Static row content is rebound only when the holder last showed a different position. The
        // counts below are refreshed on every call.
        if (holder.getPosition() != position) {
            holder.bind(position, comboData, selectedPosition)
        }
        val productList = selectedProducts[comboData.sdkProduct.uid]

        // Example: three items of qty 1 give 3. A missing list gives 0.
        val sumQty = productList?.fold(BigDecimal.valueOf(0)) { acc, p -> acc.add(p.qty) } ?: BigDecimal.ZERO
        val defaultQty = comboData.productQuantity
        holder.bindCombo(defaultQty, sumQty.toInt(), comboData, productList)
        return convertView
    }

    @JvmOverloads
    fun updateProduct(position: Int, product: Product, haveToNotify: Boolean = true) {
        log.Logger2.info("setProduct position = $position, product = $product")
        selectedProducts[product.sdkProduct.uid]?.let { pp ->
            if (position < pp.size) {
                pp[position] = product
                if (haveToNotify) {
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getCount() = combos.size

    override fun getItem(position: Int) = combos[position]

    override fun getItemId(position: Int) = position.toLong()

}
