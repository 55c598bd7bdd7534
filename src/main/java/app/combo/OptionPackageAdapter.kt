/*
 * Drives an expandable list for a combo screen in which each group is an option package and its
 * one child row is a grid of product thumbnails. Each group's grid is backed by an
 * OptionProductAdapter that is built the first time that row is shown and then cached in adapters.
 * Grid taps go to selectCombo and thumbnail taps go to imgClick. Both check the package quantity
 * scaled by multiplier, sellability and stock, then add or replace entries in that adapter's
 * selectedProducts, and selectCombo then calls updateView. updateMultiplier clears or refills
 * cached selections before storing the new multiplier.
 */
package app.combo

import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.adapter.ComboNavigator
import config.AppSettings
import app.config.RamStatic
import app.valririo.ui.CaseUnpackHelper
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.isZeroOrNull
import cn.valririo.www.view.OnItemMaybeClickListener
import cn.valririo.www.view.StaticGridView
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import app.ui.ResourceUtil
import log.Logger2
import java.math.BigDecimal

/**
 * 套餐，选项包组和商品小图列表
 *
 */
class OptionPackageAdapter(
    val activity: BaseActivity,
    private val optionPackageComboMap: HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>,
    private val hasSelectedProducts: Map<Long, List<Product>>, //选中的商品列表
    private val updateView: () -> Unit,
) : BaseExpandableListAdapter() {

    /**
     * Sorted once in init; every group index p in this class refers to this list, and adapters is
     * kept parallel to it.
     */
    private val optionPackages: ArrayList<SyncPromotionOptionPackage> = ArrayList(8)
    private val selector = ComboNavigator(activity)
    /**
     * Scales each package's optionQuantity; for example optionQuantity 2 with multiplier 3 means 6
     * picks. It changes only through updateMultiplier.
     */
    var multiplier: BigDecimal = BigDecimal.ONE
        private set
    /**
     * One slot per sorted package, null until getChildView first builds that group's grid;
     * selectCombo dereferences it with !!.
     */
    val adapters: MutableList<OptionProductAdapter?>

    /**
     * Zero means unset; getChildView then uses 2 columns only when
     * RamStatic.productAttributePackages is non-empty.
     */
    private var numColumns = 0

    /** 当前组从第几个开始 */
    private var from = 0

    init {
        optionPackages.addAll(optionPackageComboMap.keys)
        // HashMap key order is arbitrary, so sorting fixes the group order; packages with a null
        // packageOrder come first.
        optionPackages.sortWith { spop, spop1 ->
            comparePackageOrder(spop, spop1)
        }
        // Created after sorting so that slot p matches optionPackages[p].
        adapters = MutableList(optionPackages.size) { null }
    }

    /**
     * Handles a tap on grid cell c of group p; qty is the scaled package quantity truncated to
     * Int, so 1.5 × 1 gives 1 and is treated as a single choice.
     */
    private fun selectCombo(p: Int, c: Int) {
        val optionPackage = optionPackages[p]
        val optionPackageQty: BigDecimal = (optionPackage.optionQuantity ?: BigDecimal.ZERO).multiply(multiplier)
        //需要可选分组数量
        val qty = optionPackageQty.toInt()
        val adapter = adapters[p]!!
        val productCombo = optionPackageComboMap[optionPackage]!![c]
        val sdkProduct = productCombo.sdkProduct
        // 选中的商品当前子项的总数量
        var num = 0
        val childSelectedProducts = adapter.selectedProducts[sdkProduct.uid]
        childSelectedProducts?.forEach {
            num += it.qty.toInt()
        }
        //最大可选数
        if (productCombo.maxOptionQuantity != null && num == productCombo.maxOptionQuantity.toInt()) {
            if (productCombo.maxOptionQuantity.toInt() > 1) {
                activity.showToast("最多选择${productCombo.maxOptionQuantity}个")
            } else {
                adapter.clearPositionProducts(c)
            }
            return
        } else if (qty > 1) {
            // For multi-pick packages a group whose total already equals qty rejects further
            // picks.
            val total = adapter.totalQty
            if (total == qty) {
                activity.showToastRes(R.string.group_product_qty_max_warning)
                return
            }
        }

        // A true result means the tap is consumed; a stock unpack may later re-enter selectCombo.
        if (checkSelectable(sdkProduct, p, c)) return
        // A quantity of exactly one behaves like a radio choice within the group.
        if (qty == 1) {
            adapters[p]!!.selectOnlyOnePosition(c)
        } else if (qty > 1) {
            val sameProducts = adapter.selectedProducts[sdkProduct.uid]
            // 除当前商品外已选商品的总数量
            val allSelectedProducts = adapter.selectedProducts
            // Picks of all other products in the group; the selector is offered qty minus this,
            // for example 4 − 3 = 1 more.
            val sameProductSelectedQty = ProductQtyUtil.countSelectedQty(
                allSelectedProducts.values, sdkProduct.uid
            )
            val productModel = Product(sdkProduct, BigDecimal.ONE)
            if (sameProducts == null) {
                if (productModel.tagHas2Select()) {
                    val productList = ArrayList<Product>().apply {
                        this.add(productModel)
                    }
                    selector.showComboProductTagSelector(
                        productModel,
                        c,
                        qty - sameProductSelectedQty,
                        productList,
                        callback = { product, _ ->
                            adapter.addProduct(product)
                        })
                } else {
                    adapter.addProduct(productModel)
                }
            } else {
                if (productModel.tagHas2Select()) {
                    selector.showComboProductTagSelector(
                        productModel,
                        c,
                        qty - sameProductSelectedQty,
                        sameProducts,
                        callback = { product, position ->
                            if (position < sameProducts.size) {
                                adapter.setProductAt(position, product)
                            } else {
                                adapter.addProduct(product)
                            }
                        })
                } else {
                    adapter.addProduct(productModel)
                }
            }
        } else {
            // Packages with no positive scaled quantity ignore grid taps and skip updateView.
            return
        }
        updateView()
    }

    /**
     * 检验是否可选
     */
    private fun checkSelectable(sdkProduct: SdkProduct, p: Int, c: Int): Boolean {
        //停售商品不可选
        if (AppSettings.enableKeyboard && sdkProduct.newlyState == 3) {
            // Returning true tells every caller to stop handling the tap.
            activity.showToast(ResourceUtil.getFormattedString(R.string.product_has_stopped_selling, sdkProduct.name))
            return true
        }

        // When stock is short, an unpack is attempted, and its listener calls selectCombo(p, c)
        // again so that the pick is retried after unpacking. True is returned at once in both
        // branches, so the current tap adds nothing.
        if (!RamStatic.session.hasEnoughStock(sdkProduct, BigDecimal.ONE)) {
            val productModel = Product(sdkProduct, BigDecimal.ONE)
            val helper = CaseUnpackHelper(activity, object : CaseUnpackHelper.UnpackListener() {
                override fun onUnpackReady(product: Product) {
                    selectCombo(p, c)
                }
            })
            if (helper.tryUnpack(productModel, BigDecimal.ONE)
            ) {
                return true
            } else {
                activity.showToast(ResourceUtil.getFormattedString(R.string.products_stock_not_enough, sdkProduct.name))
                return true
            }
        }

        return false
    }

    /**
     * For packages without a required quantity, resets each product's list to newMultiplier copies
     * of its default productQuantity; multiplier 2 gives two entries per product. Every product
     * uid must already have a list, or the !! throws.
     */
    private fun refillProducts(adapter: OptionProductAdapter?, newMultiplier: BigDecimal) {
        val productCombos = optionPackageComboMap[adapter?.optionPackage]
        productCombos?.forEach {
            val sameProducts = adapter?.selectedProducts?.get(it.sdkProduct.uid)
            sameProducts!!.clear()
            // A fractional multiplier is truncated, so 1.5 yields one copy.
            for (j in 0 until newMultiplier.toInt()) {
                sameProducts.add(Product(it.sdkProduct, it.productQuantity))
            }
        }
    }

    override fun getGroup(groupPosition: Int): SyncPromotionOptionPackage = optionPackages[groupPosition]

    override fun getGroupCount(): Int = optionPackages.size

    /**
     * The list never selects children itself; taps are handled by the grid's own listener.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun hasStableIds(): Boolean = false

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChild(
        groupPosition: Int,
        childPosition: Int,
    ): SdkPromotionCombo = optionPackageComboMap[optionPackages[groupPosition]]!![childPosition]

    /**
     * Each group has exactly one child, the thumbnail grid.
     */
    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getChildId(
        groupPosition: Int,
        childPosition: Int,
    ): Long =
        (groupPosition * 25452484 + childPosition).toLong()

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup,
    ): View? {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_combo_option_package_new, parent, false)
        val sdkOptionPackage = optionPackages[groupPosition]
        val infoText = sdkOptionPackage.packageName
        // A null or non-positive quantity shows the must-select text. Otherwise the row shows the
        // product count, the choose text and the scaled quantity; for example 5 products, quantity
        // 2 and multiplier 2 read as 5, the choose text, then 4.
        val commentStr =
            if (sdkOptionPackage.optionQuantity == null || sdkOptionPackage.optionQuantity.signum() <= 0) {
                ResourceUtil.getStringRes(R.string.main_must_select)
            } else {
                "${optionPackageComboMap[sdkOptionPackage]!!.size}${ResourceUtil.getStringRes(R.string.choose)}${sdkOptionPackage.optionQuantity.multiply(multiplier)}"
            }
        view.findViewById<TextView>(R.id.info_tv).text = infoText
        view.findViewById<TextView>(R.id.choose_info_tv).text = commentStr
        view.isEnabled = false
        return view
    }

    /**
     * 组内商品小图展示。
     */
    override fun getChildView(
        p: Int,
        c: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup,
    ): View? {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_combo_product_gridview, parent, false)
        val staticGridView = view.findViewById<StaticGridView>(R.id.option_gv)

        // An explicit column count wins over the attribute-package fallback; otherwise the
        // layout's own setting stays.
        if (numColumns > 0) {
            staticGridView.setNumColumns(numColumns)
        } else if (RamStatic.productAttributePackages.isNotEmpty()) {
            staticGridView.setNumColumns(2)
        }

        // tag 保存组位置与子项位置
        val userInfo = view.tag
        // The tag stores p*1000+c; a recycled view that already shows this group only reattaches
        // its adapter with the current multiplier.
        if (staticGridView.adapter != null && userInfo != null && (userInfo as Int) == p * 1000 + c) {
            val adapter = adapters[p]
            adapter?.groupUpQty = multiplier
            staticGridView.adapter = adapter
        } else {
            if (adapters[p] == null) {
                val optionPackage = optionPackages[p]

                //表示一个商品组的所有商品（在套餐中）
                val comboProducts = optionPackageComboMap[optionPackages[p]]!!
                // 小图列表适配器
                val adapter = OptionProductAdapter(
                    activity,
                    optionPackage,
                    comboProducts,
                    hasSelectedProducts,
                    updateView,
                    multiplier,
                )
                // Takes from as it is at creation; later setFrom calls do not reach adapters that
                // already exist.
                adapter.anchorPosition = from
                // Thumbnail taps always open the tag selector, while selectCombo opens it only for
                // products with tags to choose.
                adapter.imgClick = setImgClick@{
                    val comboProduct = optionPackageComboMap[optionPackages[p]]!![it]
                    val curProduct = comboProduct.sdkProduct
                    //需要选小图列表数量
                    val needNum = (optionPackages[p].optionQuantity ?: BigDecimal.ZERO).multiply(multiplier).toInt()
                    val sameCategorySelectedQty =
                        ProductQtyUtil.countSelectedQty(adapter.selectedProducts.values, curProduct.uid)
                    // Blocks only fixed-quantity packages whose other products already fill the
                    // need; for example need 3 with 3 picked elsewhere shows the warning.
                    if (needNum > 0 && needNum == sameCategorySelectedQty) {
                        activity.showToastRes(R.string.group_product_qty_max_warning)
                        return@setImgClick
                    }
                    if (checkSelectable(curProduct, p, it)) {
                        return@setImgClick
                    }

                    val productModels: List<Product>
                    val sameProductModels = adapter.selectedProducts[curProduct.uid]
                    val curProductModel: Product
                    val isFirstTimeSelected: Boolean
                    // A first pick starts from a new quantity-one Product; otherwise the existing
                    // entries are edited, with the first entry as the template.
                    if (sameProductModels.isNullOrEmpty()) {
                        curProductModel = Product(curProduct, BigDecimal.ONE)
                        productModels = ArrayList<Product>().apply {
                            this.add(curProductModel)
                        }
                        isFirstTimeSelected = true
                    } else {
                        curProductModel = sameProductModels[0]
                        productModels = sameProductModels
                        isFirstTimeSelected = false
                    }

                    //还可选多少份
                    val qty = if (needNum > 0) {
                        needNum - sameCategorySelectedQty
                    } else {
                        var total = BigDecimal.valueOf(0)
                        for (productModel in productModels) {
                            total = total.add(productModel.qty)
                        }
                        total.toInt()
                    }
                    selector.showComboProductTagSelector(
                        curProductModel,
                        it,
                        qty,
                        productModels,
                        callback = { product, position ->
                            if (isFirstTimeSelected || position >= productModels.size) {
                                adapter.addProduct(product)
                            } else {
                                adapter.setProductAt(position, product)
                            }
                        })
                }
                adapters[p] = adapter
            } else {
                // A view recycled from another group refreshes every cached adapter with the
                // current multiplier and copied selections.
                adapters.forEach { it?.apply { groupUpQty = multiplier; copySelectedLists(); notifyDataSetChanged() } }
            }
            staticGridView.adapter = adapters[p]
            // Records which group and child this view now shows for the check above.
            view.tag = p * 1000 + c
        }

        //点击子view的操作
        staticGridView.setOnItemMaybeClickListener(object : OnItemMaybeClickListener() {
            override fun onItemMaybeClick(position: Int) {
                Logger2.debug("onItemMaybeClick000 position = $position")
                // A negative position means the touch was not on a grid item.
                if (position < 0) {
                    return
                }
                selectCombo(p, position)
            }
        })
        return view
    }

    /**
     * Lowering the multiplier empties fixed-quantity packages and recounts them, because earlier
     * picks may exceed the new need. Raising it keeps those picks. In both directions, packages
     * without a quantity are refilled to the new count, and an equal value changes nothing.
     */
    fun updateMultiplier(value: BigDecimal) {
        if (multiplier.compareTo(value) > 0) {
            adapters.forEach {
                val needNum = it?.optionPackage?.optionQuantity
                if (needNum.isZeroOrNull) {
                    refillProducts(it, value)
                } else {
                    it?.selectedProducts?.values?.forEach { list -> list.clear() }
                    it?.recountQty()
                }
            }
        } else if (multiplier.compareTo(value) < 0) {
            adapters.forEach {
                val needNum = it?.optionPackage?.optionQuantity
                if (needNum.isZeroOrNull) {
                    refillProducts(it, value)
                }
            }
        }
        // Assigned last so that both comparisons above see the old value.
        multiplier = value
    }

    /**
     * Null orders sort first; otherwise ascending by integer value.
     */
    private fun comparePackageOrder(spop: SyncPromotionOptionPackage, spop1: SyncPromotionOptionPackage): Int {
        val packageOrder = spop.packageOrder
        val packageOrder1 = spop1.packageOrder
        if (packageOrder == null) {
            return if (packageOrder1 == null) 0 else -1
        }
        if (packageOrder1 == null) {
            return 1
        }
        return packageOrder.toInt() - packageOrder1.toInt()
    }

    /**
     * Affects only group adapters created after this call.
     */
    fun setFrom(from: Int) {
        this.from = from
    }

    fun setNumColumns(num: Int) {
        numColumns = num
    }
}
