/*
 * Builds an expandable list in which each group is one option package of a promotion combo, sorted
 * by packageOrder, and holds a single child row containing a grid of that package's combo
 * products. Each grid is backed by an OptionProductAdapter that is created the first time its
 * group is bound and then cached in groupAdapters, so the selections survive rebinding. A cell tap
 * goes through applyComboSelection and an image tap goes through the imgClick lambda. Both check
 * quantity limits and stock (checkStockAndShow), then add the product directly or open a tag or
 * weight selector through ComboSelectHandler. Changing multiplier resizes the cached selections,
 * and updateView is called after each change so the caller can refresh. qtyLimit is copied only
 * into adapters created after setQtyLimit runs, while numColumns is read on every child bind.
 */
package app.combo.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AuxiliaryQuantityUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.OnItemMaybeClickListener
import cn.valririo.www.view.StaticGridView
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import config.AppSettings
import app.config.RamStatic
import log.Logger2 as Logger
import app.ui.ResourceUtil
import app.product.CaseProductUnpacker
import app.adapter.ComboNavigator as ComboSelectHandler
import java.math.BigDecimal
import java.util.Collections

/**
 * optionPackageComboMap supplies both the groups (its keys) and the grid items of each group (its
 * values). hasSelectedProducts and updateView are passed unchanged to every OptionProductAdapter
 * this class creates.
 */
class ComboOptionAdapter(
    val activity: BaseActivity,
    private val optionPackageComboMap: HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>,
    private val hasSelectedProducts: Map<Long, List<Product>>,
    val updateView: () -> Unit
) : BaseExpandableListAdapter() {

    companion object {
        /**
         * Both arguments are dereferenced with !!, so a null package throws. Example: orders 2 and
         * 5 give -3, so the package with order 2 is listed first.
         */
        private fun comparePackageOrder(a: SyncPromotionOptionPackage?, b: SyncPromotionOptionPackage?): Int {
            val orderA = a!!.packageOrder
            val orderB = b!!.packageOrder
            // A package with no packageOrder sorts before one that has an order; when both are
            // null, they compare as equal.
            if (orderA == null && orderB == null) return 0
            if (orderA == null) return -1
            if (orderB == null) return 1
            return orderA - orderB
        }
    }

    /**
     * The keys are copied once at construction. Group positions index this list, and every map
     * lookup goes through it, so keys added to the map later are never shown.
     */
    private val optionPackages = ArrayList<SyncPromotionOptionPackage>(8)

    init {
        optionPackages.addAll(optionPackageComboMap.keys)
        // Collections.sort is stable, so packages with equal packageOrder keep the HashMap's
        // iteration order, which HashMap does not define.
        Collections.sort(optionPackages) { a, b -> comparePackageOrder(a, b) }
    }

    /**
     * One selector is shared by every group, and it serves both the tag dialogs and the weight
     * dialogs.
     */
    private val selector = ComboSelectHandler(activity)

    /**
     * Holds one slot per group position. A slot stays null until getChildView first binds that
     * group. This initializer runs after the init block above, so optionPackages is already filled
     * when its size is read here.
     */
    var groupAdapters: MutableList<OptionProductAdapter?> = ArrayList(optionPackages.size)
        private set

    /**
     * Filling the slots with null lets groupAdapters[groupPosition] be read or set by index before
     * any adapter exists.
     */
    init {
        for (i in 0 until optionPackages.size) {
            groupAdapters.add(null)
        }
    }

    // Number of combos ordered; optional packages are cleared when it drops, mandatory ones are refilled
    var multiplier: BigDecimal = BigDecimal.ONE
        set(value) {
            // compareTo is used rather than equals, so 1 and 1.0 count as the same value and the
            // setter changes nothing. Example: going from 3 to 2 clears the optional packages and
            // refills each mandatory combo with 2 copies. Going from 2 to 3 refills only the
            // mandatory packages and keeps the optional selections.
            if (field.compareTo(value) > 0) {
                for (adapter in groupAdapters) {
                    val qty = adapter?.optionPackage?.optionQuantity
                    if (!DateUtil.isNullOrZero(qty)) {
                        adapter?.products?.clear()
                        adapter?.recalcTotalQty()
                    } else {
                        refillProducts(adapter, value)
                    }
                }
            } else if (field.compareTo(value) < 0) {
                for (adapter in groupAdapters) {
                    val qty = adapter?.optionPackage?.optionQuantity
                    if (DateUtil.isNullOrZero(qty)) {
                        refillProducts(adapter, value)
                    }
                }
            }
            // The field is assigned only after the loops, which is why refillProducts receives the
            // new value as a parameter instead of reading multiplier.
            field = value
        }

    /**
     * This value is copied into fromPosition only when a group adapter is created. Changing it
     * afterwards does not affect adapters that already exist.
     */
    private var qtyLimit = 0
    /**
     * Zero means unset. In that case the grid gets 2 columns when
     * RamStatic.productAttributePackages is non-empty, and otherwise keeps the column count from
     * its layout.
     */
    private var numColumns = 0

    fun setQtyLimit(from: Int) {
        qtyLimit = from
    }

    fun setNumColumns(num: Int) {
        numColumns = num
    }

    /**
     * For each combo in the package, replaces that product's list in adapter.products with
     * newMultiplier.toInt() new Products, each at combo.productQuantity. The fraction is
     * truncated, so 2.5 gives 2 copies. A missing list for a combo uid makes the !! throw.
     * Example: multiplier 3 and productQuantity 1 give three Products of qty 1.
     */
    private fun refillProducts(adapter: OptionProductAdapter?, newMultiplier: BigDecimal) {
        val promoCombos = optionPackageComboMap[adapter?.optionPackage]
        promoCombos?.forEach { combo ->
            val list = adapter?.products?.get(combo.sdkProduct.uid)!!
            list.clear()
            for (i in 0 until newMultiplier.toInt()) {
                list.add(Product(combo.sdkProduct, combo.productQuantity))
            }
        }
    }

    override fun hasStableIds(): Boolean = false

    /**
     * Headers are disabled and show no selection state. They carry only the package name and a
     * description of the limit.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = activity.layoutInflater.inflate(R.layout.adapter_combo_option_package_new, parent, false)
        }
        val optionPackage = optionPackages[groupPosition]
        val packageName = optionPackage.packageName
        val optionQty = optionPackage.optionQuantity
        // Example: 4 combos, optionQuantity 2 and multiplier 3 give "4", then the choose text,
        // then "6". A null, zero or negative optionQuantity shows the must-select text instead.
        val optionDesc = if (optionQty != null && optionQty.signum() > 0) {
            val combos = optionPackageComboMap[optionPackage]
            val count = combos!!.size
            count.toString() + ResourceUtil.getStringRes(R.string.choose) + optionQty.multiply(multiplier)
        } else {
            ResourceUtil.getStringRes(R.string.main_must_select)
        }
        view!!.findViewById<TextView>(R.id.info_tv).text = packageName
        view.findViewById<TextView>(R.id.choose_info_tv).text = optionDesc
        view.isEnabled = false
        return view
    }

    /**
     * getChildrenCount is always 1, so in practice only child 0 is requested, and that returns the
     * package's first combo.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return optionPackageComboMap[optionPackages[groupPosition]]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return (groupPosition * 25452484 + childPosition).toLong()
    }

    /**
     * Rebuilds the child grid. The per-group adapter is reused whenever it exists, so the
     * quantities chosen so far stay in place while the list recycles rows.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = activity.layoutInflater.inflate(R.layout.adapter_combo_product_gridview, parent, false)
        }
        val gridView = view!!.findViewById<StaticGridView>(R.id.option_gv)
        if (numColumns > 0) {
            gridView.setNumColumns(numColumns)
        } else if (RamStatic.productAttributePackages.isNotEmpty()) {
            gridView.setNumColumns(2)
        }
        // The tag marks which group/child the grid was last bound to
        if (gridView.adapter != null && view.tag != null && (view.tag as Int) == groupPosition * 1000 + childPosition) {
            groupAdapters[groupPosition]?.groupUpQty = multiplier
            gridView.adapter = groupAdapters[groupPosition]
        } else {
            if (groupAdapters[groupPosition] == null) {
                val optionPackage = optionPackages[groupPosition]
                val combos = optionPackageComboMap[optionPackages[groupPosition]]!!
                val adapter = OptionProductAdapter(activity, optionPackage, combos, hasSelectedProducts, updateView, multiplier)
                adapter.fromPosition = qtyLimit
                // The image tap is checked first against the package limit, where the
                // countOtherQty result equals optionQuantity × multiplier truncated to an int. It
                // then runs the stock check and picks a tag or weight selector.
                adapter.imgClick = { position: Int ->
                    val promotionCombo = optionPackageComboMap[optionPackages[groupPosition]]!![position]
                    val sdkProduct = promotionCombo.sdkProduct
                    val qty = (optionPackages[groupPosition].optionQuantity ?: BigDecimal.ZERO).multiply(multiplier)
                    val intQty = qty.toInt()
                    val selectedQty = countOtherQty(adapter.products.values, sdkProduct.uid)
                    if (intQty > 0 && intQty == selectedQty) {
                        activity.showToastRes(R.string.group_product_qty_max_warning)
                    } else {
                        if (!checkStockAndShow(sdkProduct, groupPosition, position)) {
                            var productList = adapter.products[sdkProduct.uid]
                            // A new list is a local list that is not stored in adapter.products,
                            // so the selector's results are saved through addProduct.
                            val isNewList = productList == null || productList.isEmpty()

                            var target: Product
                            if (!isNewList) {
                                target = productList!![0]
                            } else {
                                target = Product(sdkProduct, BigDecimal.ONE)
                                productList = mutableListOf(target)
                            }

                            // A package limit of 0 or less lets the dialog go up to the current
                            // total of this product's list. Otherwise it allows what remains, for
                            // example 4 − 1 = 3.
                            val effectiveQty: Int
                            if (intQty <= 0) {
                                var total = BigDecimal.valueOf(0L)
                                for (p in productList) {
                                    total = total.add(p.qty)
                                }
                                effectiveQty = total.toInt()
                            } else {
                                effectiveQty = intQty - selectedQty
                            }

                            // The weight selector is used only when the product has nothing to
                            // select by tag, is sold by weight and has an auxiliary unit. Every
                            // other case uses the tag selector.
                            if (target.tagHas2Select() || !target.sdkProduct.isWeighting || !AuxiliaryQuantityUtil.hasAuxiliaryUnit(target.auxiliaryProductUnitUid)) {
                                // A returned index inside the existing list replaces that entry.
                                // An index past the end of the list is appended.
                                selector.showComboProductTagSelector(target, position, effectiveQty, productList) { p, index ->
                                    if (!isNewList && index < productList.size) {
                                        adapter.setProductAt(index, p)
                                    } else {
                                        adapter.addProduct(p)
                                    }
                                }
                            } else {
                                var maxQty: BigDecimal? = null
                                if (effectiveQty > 0) {
                                    maxQty = BigDecimal(effectiveQty)
                                }
                                // A positive weight replaces the whole list with one Product. Zero
                                // or a negative weight empties the list.
                                selector.selectWeight(target, maxQty) { p ->
                                    val list = adapter.products[sdkProduct.uid] ?: ArrayList()
                                    list.clear()
                                    if (p.qty.signum() > 0) {
                                        list.add(p)
                                    }
                                    adapter.products[sdkProduct.uid] = list
                                    adapter.recalcTotalQty()
                                    adapter.notifyDataSetChanged()
                                    updateView()
                                }
                            }
                        }
                    }
                }
                groupAdapters[groupPosition] = adapter
            } else {
                // A new binding for a group whose adapter already exists refreshes every cached
                // adapter, not just this one. Each gets the current multiplier, copyLists and a
                // redraw.
                groupAdapters.forEach { adapter ->
                    adapter?.groupUpQty = multiplier
                    adapter?.copyLists()
                    adapter?.notifyDataSetChanged()
                }
            }
            gridView.adapter = groupAdapters[groupPosition]
            view.setTag(groupPosition * 1000 + childPosition)
        }
        // The listener is set again on every bind, so the groupPosition it captures always belongs
        // to the current binding. A negative position is ignored.
        gridView.setOnItemMaybeClickListener(object : OnItemMaybeClickListener() {
            override fun onItemMaybeClick(position: Int) {
                Logger.info("onItemMaybeClick000 position = $position")
                if (position >= 0) {
                    applyComboSelection(groupPosition, position)
                }
            }
        })
        return view
    }

    /**
     * The checks run in this order: the combo's own maxOptionQuantity, then the package total,
     * then the cap on a mandatory modifiable item, and then stock. Only after all of them pass is
     * the product added.
     */
    private fun applyComboSelection(groupPosition: Int, position: Int) {
        val optionPackage = optionPackages[groupPosition]
        val optionQty = (optionPackage.optionQuantity ?: BigDecimal.ZERO).multiply(multiplier)
        val targetQty = optionQty.toInt()
        val adapter = groupAdapters[groupPosition]!!
        val promotionCombo = optionPackageComboMap[optionPackage]!![position]
        val sdkProduct = promotionCombo.sdkProduct
        val selectedList = adapter.selectedProducts[sdkProduct.uid]
        // Each selected Product's qty is truncated to an int before it is summed.
        var selectedQtyCount = 0
        if (selectedList != null) {
            for (product in selectedList) {
                selectedQtyCount += product.qty.toInt()
            }
        }
        val maxQty = promotionCombo.maxOptionQuantity
        // With a maximum of 1 a tap works as a toggle. For example, tapping an already selected
        // item with maxOptionQuantity 1 clears it, while a larger maximum only shows a toast.
        if (maxQty != null && maxQty == selectedQtyCount) {
            if (maxQty > 1) {
                activity.showToast("最多选择" + maxQty + "个")
            } else {
                adapter.clearProductsAt(position)
            }
        } else if (targetQty > 1 && adapter.totalQty == targetQty) {
            activity.showToastRes(R.string.group_product_qty_max_warning)
        } else if (targetQty == 0 && promotionCombo.canModifyQuantity() && promotionCombo.productQuantity.toInt() == selectedQtyCount) {
            activity.showToast("该商品数量已达上限")
        } else if (!checkStockAndShow(sdkProduct, groupPosition, position)) {
            var target: Product
            val productList = adapter.products[sdkProduct.uid]
            if (productList != null && productList.isNotEmpty()) {
                target = productList[0]
            } else {
                target = Product(sdkProduct, BigDecimal.ONE)
            }
            // This condition is the inverse of the tag-selector test used for image taps. The
            // branch returns early because the weight callback already calls updateView.
            if (!target.tagHas2Select() && target.sdkProduct.isWeighting && AuxiliaryQuantityUtil.hasAuxiliaryUnit(target.auxiliaryProductUnitUid)) {
                val otherQty = countOtherQty(adapter.products.values, sdkProduct.uid)
                var maxAllowed: BigDecimal? = null
                if (targetQty > 0) {
                    // Example: a target of 4 with 1 counted by countOtherQty caps the weight at 3.
                    // With a target of 0 there is no cap.
                    maxAllowed = BigDecimal(targetQty - otherQty)
                }
                selector.selectWeight(target, maxAllowed) { p ->
                    var list = adapter.products[sdkProduct.uid]
                    if (list == null) {
                        list = ArrayList()
                    }
                    list.clear()
                    if (p.qty.signum() > 0) {
                        list.add(p)
                    }
                    adapter.products[sdkProduct.uid] = list
                    adapter.recalcTotalQty()
                    adapter.notifyDataSetChanged()
                    updateView()
                }
                return
            } else if (targetQty == 1) {
                adapter.selectOnlyOne(position)
            } else if (targetQty > 1 || promotionCombo.canModifyQuantity()) {
                val productList = adapter.products[sdkProduct.uid]
                val otherQty = countOtherQty(adapter.products.values, sdkProduct.uid)
                val newProduct = Product(sdkProduct, BigDecimal.ONE)
                if (productList != null) {
                    if (newProduct.tagHas2Select()) {
                        selector.showComboProductTagSelector(newProduct, position, targetQty - otherQty, productList) { p, index ->
                            if (index < productList.size) {
                                adapter.setProductAt(index, p)
                            } else {
                                adapter.addProduct(p)
                            }
                        }
                    } else {
                        adapter.addProduct(newProduct)
                    }
                } else {
                    if (newProduct.tagHas2Select()) {
                        var temp = ArrayList<Product>()
                        temp.add(newProduct)
                        selector.showComboProductTagSelector(newProduct, position, targetQty - otherQty, temp) { p, _ ->
                            adapter.addProduct(p)
                        }
                    } else {
                        adapter.addProduct(newProduct)
                    }
                }
            } else {
                // A mandatory package whose quantity cannot be modified ignores taps, and
                // updateView is not called.
                return
            }
            updateView()
        }
    }

    /**
     * Returns true when the tap must stop. This happens when checkStoppedSelling is on and
     * newlyState equals 3, or when the stock cannot cover one unit.
     */
    private fun checkStockAndShow(sdkProduct: SdkProduct, groupPosition: Int, position: Int): Boolean {
        if (AppSettings.checkStoppedSelling && sdkProduct.newlyState == 3) {
            activity.showToast(ResourceUtil.getFormattedString(R.string.product_has_stopped_selling, sdkProduct.name))
            return true
        } else if (!RamStatic.sdkClientContext.hasEnoughStock(sdkProduct, BigDecimal.ONE)) {
            val product = Product(sdkProduct, BigDecimal.ONE)
            // After a successful unpack, the same cell is retried through applyComboSelection.
            // This is also true for image taps, which then continue through the cell-tap rules.
            val unpacker = CaseProductUnpacker(activity, object : CaseProductUnpacker.UnpackCallback() {
                override fun onUnpackReady(product: Product) {
                    applyComboSelection(groupPosition, position)
                }
            })
            if (!unpacker.tryUnpack(product, BigDecimal.ONE)) {
                val message = ResourceUtil.getFormattedString(R.string.products_stock_not_enough, sdkProduct.name)
                activity.showToast(message)
            }
            // True is returned even when unpacking starts, so the caller stops and only
            // onUnpackReady continues the selection.
            return true
        } else {
            return false
        }
    }

    /**
     * Each group has exactly one child: the grid that shows all of the package's combos.
     */
    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getGroup(groupPosition: Int): Any = optionPackages[groupPosition]

    override fun getGroupCount(): Int = optionPackages.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Children are not selectable because taps are handled by the grid's own listeners instead of
     * by the list.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false
}
