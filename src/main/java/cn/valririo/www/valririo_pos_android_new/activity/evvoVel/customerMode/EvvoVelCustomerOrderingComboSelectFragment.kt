/*
 * Lets a customer build a promotion combo, either a new one or an edit of a group already in the
 * cart, and writes the result into the shared selling data held in RamStatic.sellingMrg.
 * onCreateView reads the arguments set by newInstance and splits the shared promotionCombos into
 * fixed regular items, keyed by defaultOptionPackage, and option packages. onViewCreated then
 * fills the header, image pager and quantity field and builds the two adapters. applySelectedGroup
 * preloads productsByUid, groupQty and selectedGroupPosition from a cart group and has to run
 * before onViewCreated, which reads them. OK runs confirmSelection, which validates quantities,
 * tags and stock, stages items in tempProducts and, through finishWithResult, moves them to
 * saleProducts and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ExpandableListView
import androidx.viewpager.widget.ViewPager
import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter.EvvoVelCustomerOrderBigImageAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvoVelCustomerOrderingComboSelectBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.AmountUtils.formatAmount
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.TicketItemPackage
import app.valririo.ui.CaseUnpackHelper
import app.adapter.PopupNavigator
import app.adapter.ComboNavigator
import app.combo.RegularProductAdapter
import app.combo.OptionPackageAdapter
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.dao.PadOrderRuleItemDao
import app.ui.ResourceUtil
import log.Logger2
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class EvvoVelCustomerOrderingComboSelectFragment : BaseFragment, View.OnClickListener {

    constructor() : super() {
        animType = 6
    }

    internal var binding: FragmentEvvoVelCustomerOrderingComboSelectBinding? = null

    private var groupName: String? = null
    lateinit var combos: List<SdkPromotionCombo>
    private var minPrice: BigDecimal? = null
    private var maxPrice: BigDecimal? = null
    private var imageUrl: String? = null
    /**
     * Sentinel key for combos whose option package has a null or zero optionQuantity, meaning
     * fixed regular items. It is compared by identity when packageCombos is built, so it never
     * enters that map.
     */
    private val defaultOptionPackage: SyncPromotionOptionPackage = SyncPromotionOptionPackage()
    /**
     * Every combo grouped by its option package, including the defaultOptionPackage entry that
     * holds the regular items.
     */
    private val combosByPackage: HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>> = HashMap(3)
    /**
     * The same grouping without the defaultOptionPackage entry. It is what the option adapter
     * shows.
     */
    private val packageCombos: HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>> = HashMap(3)
    /**
     * Products preselected when an existing group is edited. Each uid maps to unit-quantity copies
     * built by applySelectedGroup; the map stays empty for a new combo.
     */
    private var productsByUid: HashMap<Long, List<Product>> = HashMap(4)
    /**
     * -1 means a new combo. Any other value is the index of the cart group being edited, and
     * confirmSelection deletes or restores that group.
     */
    private var selectedGroupPosition: Int = -1
    /**
     * Combo count. It is 1 for a new combo or the edited group's groupQty, and it seeds the
     * quantity field.
     */
    private var groupQty: BigDecimal = BigDecimal.ONE
    internal var regularAdapter: RegularProductAdapter? = null
    private var optionAdapter: OptionPackageAdapter? = null
    private var guiders: List<SdkGuider>? = null
    private var remarks: String? = null
    /**
     * Combos of the regular (default) package. It is set in onViewCreated before
     * initRegularAdapter, which checks it.
     */
    private var selectedCombos: ArrayList<SdkPromotionCombo>? = null
    private var popupNavigator: PopupNavigator? = null
    private lateinit var comboSelectHandler: ComboNavigator

    private fun binding() = binding!!

    /**
     * Adds one to the typed quantity up to AmountUtils.MAX_SALE_QTY. At or above that cap the
     * value is rewritten unchanged and a toast is shown. When AppSettings.enableTaxInclusive is
     * false, the quantity can't be edited at all.
     */
    private fun increaseQty() {
        if (AppSettings.enableTaxInclusive) {
            var inputQty: BigDecimal = AmountUtils.parseDecimalOrZero(binding().qtyTv.text.toString())
            if (inputQty.compareTo(AmountUtils.MAX_SALE_QTY) < 0) {
                inputQty = inputQty.add(BigDecimal.ONE)
            } else {
                showToastRes(R.string.sale_qty_too_large)
            }
            setQtyText(inputQty)
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    private fun decreaseQty() {
        if (AppSettings.enableTaxInclusive) {
            val inputQty: BigDecimal = AmountUtils.parseDecimalOrZero(binding().qtyTv.text.toString())
            val one: BigDecimal = BigDecimal.ONE
            // Never goes below zero: 1 or less becomes 0, and 3 becomes 2. A zero quantity makes
            // confirmSelection leave without changes.
            val newQty = if (inputQty.compareTo(one) <= 0) BigDecimal.ZERO else inputQty.subtract(one)
            setQtyText(newQty)
        } else {
            showToastRes(R.string.split_mode_can_not_mdf_qty)
        }
    }

    private fun setQtyText(inputQty: BigDecimal) {
        binding().qtyTv.setText(AmountUtils.formatDefault(inputQty))
    }

    /**
     * The quantity field is the number of combos, and every chosen line is multiplied by it. Steps
     * run in this order: regular item counts, option package counts, tag selection, stock per
     * line, deleting the edited group, staging into tempProducts, then the case-product unpack
     * check. Each failure shows a toast and returns before the cart changes, except the final
     * stage, which rolls back the staging and the group deletion.
     */
    private fun confirmSelection() {
        val decimal: BigDecimal = AmountUtils.parseDecimalOrZero(binding().qtyTv.text.toString())
        if (decimal.compareTo(BigDecimal.ZERO) == 0) {
            getActivity()?.onBackPressed()
        } else {
            val list: MutableList<Product?> = ArrayList()
            val rp = regularAdapter
            if (rp != null) {
                val map = rp.productsByUid
                // Each regular combo needs its chosen lines to add up exactly to productQuantity.
                // For example, a combo needing 2 with lines of 1 and 1 passes, but a single line
                // of 1 fails. A product with newlyState 3 aborts when AppSettings.enableKeyboard
                // is on.
                for (it in selectedCombos!!) {
                    val sdkProduct: SdkProduct = it.sdkProduct
                    if (AppSettings.enableKeyboard && sdkProduct.newlyState == 3) {
                        showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                        return
                    } else {
                        val list = map[it.sdkProduct.uid]
                        if (list != null) {
                            var decimal1: BigDecimal = BigDecimal.valueOf(0L)
                            for (product in list) {
                                val qty = product.qty
                                decimal1 = decimal1.add(qty)
                            }
                            if (decimal1.compareTo(it.productQuantity) == 0) {
                                continue
                            }
                        }
                        showToast(it.sdkProduct.name + getString(R.string.qty_error))
                        return
                    }
                }
                for (products in map.values) {
                    list.addAll(products)
                }
            }
            // Each option package needs its selected quantities to equal its optionQuantity. A
            // null adapter entry counts as a package with nothing chosen.
            for (packageAdapter in optionAdapter!!.adapters) {
                if (packageAdapter != null) {
                    val map = packageAdapter.selectedProducts
                    var decimal1: BigDecimal = BigDecimal.ZERO
                    for (productList in map.values) {
                        list.addAll(productList)
                        var decimal2: BigDecimal = BigDecimal.valueOf(0L)
                        for (product in productList) {
                            decimal2 = decimal2.add(product.qty)
                        }
                        decimal1 = decimal1.add(decimal2)
                    }
                    if (decimal1.compareTo(packageAdapter.optionQuantity) != 0) {
                        list.clear()
                        val string = packageAdapter.optionPackage.packageName
                        showToast(getString(R.string.option_combo) + (string ?: "") + getString(R.string.qty_error))
                        return
                    }
                } else {
                    showToastRes(R.string.combo_not_select)
                    return
                }
            }
            // Copy of the edited group's current lines. Their quantities are credited against the
            // stock needed, since they return to stock when the group is replaced.
            var list1: List<Product> = ArrayList(8)
            if (selectedGroupPosition > -1) {
                list1 = ArrayList(RamStatic.sellingMrg.groupProducts.get(selectedGroupPosition).groupProducts)
            }
            val size: Int = list.size
            for (it in list) {
                Logger2.info("checkProduct = " + it)
                val sdkProduct: SdkProduct = it!!.sdkProduct
                if (it.tagHas2Select() && !ListUtil.isNotEmpty(it.tags)) {
                    showToast(getString(R.string.select_product_tag_first, sdkProduct.name))
                    return
                }
                // Stock needed = line qty × combo count − the same product's qty in the old group.
                // Example: qty 1 × 3 combos with 2 already in the old group needs 1 more.
                var productRequiredQty: BigDecimal = it.qty.multiply(decimal)
                if (ListUtil.isNotEmpty(list1)) {
                    for (checkedPassProduct in list1) {
                        if (checkedPassProduct.isSameProduct(it)) {
                            productRequiredQty = productRequiredQty.subtract(checkedPassProduct.qty)
                            break
                        }
                    }
                }
                // Only a positive shortfall is checked. If unpacking can start, the method still
                // returns; the listener then runs the confirmation again once the unpack is ready.
                if (productRequiredQty.compareTo(BigDecimal.ZERO) > 0 && !RamStatic.sellingMrg.hasEnoughStock(sdkProduct, productRequiredQty)) {
                    val item: Product = it.deepCopy()
                    item.qty = productRequiredQty
                    // tryUnpack returning false means no unpack could begin, so stock is reported
                    // short. When it returns true, onUnpackReady later calls confirmSelection
                    // again if the fragment is still active.
                    if (!CaseUnpackHelper(
                            getActivity() as BaseActivity?,
                            object : CaseUnpackHelper.UnpackListener() {
                                override fun onUnpackReady(product: Product) {
                                    if (isActive()) {
                                        confirmSelection()
                                    }
                                }
                            },
                        ).tryUnpack(item, productRequiredQty)
                    ) {
                        val str: String = getString(R.string.products_stock_not_enough, sdkProduct.name)
                        showToast(str)
                        list.clear()
                    }
                    return
                }
            }
            // The old group is deleted only after the validations above have passed; if the later
            // case-stock check fails, its items are put back into the cart.
            if (selectedGroupPosition > -1) {
                RamStatic.sellingMrg.deleteGroup(selectedGroupPosition, false)
            }
            // Every line shares the group uid of the first combo, one new batch id h and one
            // TicketItemPackage created for the chosen combo count at the group's comboPrice.
            val special: SdkPromotionComboGroup = combos[0].sdkPromotionComboGroup
            val uid: Long = special.uid
            val h: Long = AmountUtils.generateLongId()
            val tip = TicketItemPackage.createTicketItemPackage(special, decimal, AmountUtils.generateLongId().toString(), special.comboPrice)
            // Runs over size, taken before validation; the list has not changed since. The guiders
            // are applied and the remarks are filled only where a line has none. Quantities are
            // scaled from per-combo to the total, for example 1 × 3 = 3.
            for (it in 0 until size) {
                val item: Product = list[it]!!
                item.sdkGuiders = guiders
                if (StringUtil2.isEmpty(item.remarks)) {
                    item.remarks = remarks
                }
                item.groupUid = uid
                item.groupBatchUId = h
                item.ticketItemPackage = tip
                item.qty = item.qty.multiply(decimal)
                RamStatic.sellingMrg.sellingData.tempProducts.add(item)
            }
            // Items are staged in tempProducts first. They move to saleProducts only when no
            // shortage remains; otherwise the staging is discarded.
            val list2 = RamStatic.sellingMrg.findCaseProducts()
            if (ListUtil.isNotEmpty(list2)) {
                val list3 = ArrayList<Product>(list2.size)
                for (it in list2) {
                    // Lines whose unpack can't start are collected. If there are any, the staged
                    // items are dropped and the edited group's old lines are put back in
                    // saleProducts and recalculated.
                    if (!CaseUnpackHelper(getActivity() as BaseActivity?, ComboSelectProductCallback()).tryUnpack(it, it.qty)
                    ) {
                        list3.add(it)
                    }
                }
                if (list3.isNotEmpty()) {
                    RamStatic.sellingMrg.sellingData.tempProducts.clear()
                    if (selectedGroupPosition > -1) {
                        RamStatic.sellingMrg.sellingData.saleProducts.addAll(list1)
                        RamStatic.sellingMrg.recalculate()
                    }
                    val sb: StringBuilder = StringBuilder(64)
                    for (it in list3) {
                        sb.append(it.sdkProduct.name)
                        sb.append(", ")
                    }
                    // Drops the trailing ", " after the last name. list3 is non-empty here, so the
                    // builder holds at least that separator.
                    sb.delete(sb.length - 2, sb.length)
                    val str: String = getString(R.string.products_stock_not_enough, sb.toString())
                    showToast(str)
                } else {
                    finishWithResult()
                }
            } else {
                finishWithResult()
            }
        }
    }

    /**
     * Commits the staged lines to saleProducts and empties the staging list. It then applies each
     * checked pass product whose promotionRuleUid equals the combo rule's uid as a customer
     * coupon, recalculates, closes the screen and reports -1, Android's RESULT_OK.
     */
    private fun finishWithResult() {
        RamStatic.sellingMrg.sellingData.saleProducts.addAll(RamStatic.sellingMrg.sellingData.tempProducts)
        RamStatic.sellingMrg.sellingData.tempProducts.clear()
        val uid = combos[0].sdkPromotionRule.uid
        val customerPassProducts = RamStatic.sellingMrg.sellingData.checkedPassProducts
        if (customerPassProducts != null && customerPassProducts.isNotEmpty()) {
            for (product in RamStatic.sellingMrg.sellingData.checkedPassProducts) {
                val data = product.passProduct
                if (data.promotionRuleUid != null) {
                    val ruleUid = data.promotionRuleUid
                    if (ruleUid != null && ruleUid.toLong() == uid) {
                        RamStatic.sellingMrg.addCustomerCoupon(data.customerPassProductUid)
                    }
                }
            }
        }
        RamStatic.sellingMrg.recalculate()
        requireActivity().onBackPressed()
        dispatchActivityResult(-1, null)
    }

    /**
     * Sums the attributeValue of every tag on the preloaded products, treating null values as
     * zero. onViewCreated uses it only when editing a group, before the adapters exist.
     */
    private fun updateTagAmount() {
        var decimal: BigDecimal = BigDecimal.ZERO
        for (products in productsByUid.values) {
            for (product in products) {
                val tags: List<SdkProductAttribute>? = product.tags
                if (tags.isNullOrEmpty()) {
                    continue
                }
                var decimal1: BigDecimal = BigDecimal.valueOf(0L)
                for (attribute in tags) {
                    val decimal3: BigDecimal = attribute.attributeValue?.toBigDecimal() ?: BigDecimal.ZERO
                    decimal1 = decimal1.add(decimal3)
                }
                decimal = decimal.add(decimal1)
            }
        }
        showTagAmount(decimal)
    }

    // Sums the tag surcharges of the regular products and of every option package
    internal fun updateTotalTagAmount() {
        // The regular adapter's products and each option package's selected products are added
        // together, so the price line reflects every chosen tag. It runs after each tag selection.
        var decimal: BigDecimal = BigDecimal.ZERO
        val rp = regularAdapter
        if (rp != null) {
            for (products in rp.productsByUid.values) {
                for (product in products) {
                    val tags: List<SdkProductAttribute>? = product.tags
                    if (tags.isNullOrEmpty()) {
                        continue
                    }
                    var decimal1: BigDecimal = BigDecimal.valueOf(0L)
                    for (attribute in tags) {
                        val decimal3: BigDecimal = attribute.attributeValue?.toBigDecimal() ?: BigDecimal.ZERO
                        decimal1 = decimal1.add(decimal3)
                    }
                    decimal = decimal.add(decimal1)
                }
            }
        }
        val op = optionAdapter
        if (op != null) {
            for (packageAdapter in op.adapters) {
                if (packageAdapter != null) {
                    for (products in packageAdapter.selectedProducts.values) {
                        for (product in products) {
                            val tags: List<SdkProductAttribute>? = product.tags
                            if (tags.isNullOrEmpty()) {
                                continue
                            }
                            var decimal1: BigDecimal = BigDecimal.valueOf(0L)
                            for (attribute in tags) {
                                val decimal3: BigDecimal = attribute.attributeValue?.toBigDecimal() ?: BigDecimal.ZERO
                                decimal1 = decimal1.add(decimal3)
                            }
                            decimal = decimal.add(decimal1)
                        }
                    }
                }
            }
        }
        showTagAmount(decimal)
    }

    /**
     * Shows the minimum combo price, plus a second amount when tags add a surcharge. For example,
     * a minPrice of 30 and tags of 2 render as the symbol followed by 30, then "  + ", then the
     * symbol followed by 2.
     */
    private fun showTagAmount(tagAmount: BigDecimal) {
        if (tagAmount.compareTo(BigDecimal.ZERO) != 0) {
            binding().priceTv.text = DeviceUtil.currencySymbol + formatAmount(minPrice) + "  + " + DeviceUtil.currencySymbol + formatAmount(tagAmount)
        } else {
            binding().priceTv.text = DeviceUtil.currencySymbol + formatAmount(minPrice)
        }
    }

    /**
     * The option list is given packageCombos and the fragment's productsByUid, so preloaded
     * choices from an edited group can show there.
     */
    private fun initOptionAdapter() {
        binding().optionLv.setGroupIndicator(null)
        optionAdapter = OptionPackageAdapter(requireActivity() as BaseActivity, packageCombos, productsByUid, ComboSelectSetAmountReference(this))
        optionAdapter!!.setFrom(1)
        optionAdapter!!.setNumColumns(1)
        binding().optionLv.setAdapter(optionAdapter)
        var i: Int = 0
        // Every package group is expanded once the adapter is set. The group click listener
        // returns true, which consumes the click so a header tap can't collapse a group.
        val count: Int = binding().optionLv.getCount()
        while (true) {
            if (i < count) {
                binding().optionLv.expandGroup(i)
                if (i == count) {
                    break
                } else {
                    ++i
                }
            } else {
                break
            }
        }
        binding().optionLv.setOnGroupClickListener(fun(
            parent: ExpandableListView?,
            view: View?,
            groupPosition: Int,
            id: Long,
        ): Boolean {
            return true
        },
        )
    }

    private fun initRegularAdapter() {
        // When no combo lacks an option quantity, the regular section is hidden and regularAdapter
        // stays null. confirmSelection then skips the regular-item check.
        if (!selectedCombos.isNullOrEmpty()) {
            regularAdapter = RegularProductAdapter(requireActivity() as BaseActivity, combosByPackage.get(defaultOptionPackage)!!, productsByUid)
            regularAdapter!!.updateSelectedPosition(1)
            // Tapping an image opens the tag selector for the combo's first product line. The
            // product must still be on sale and have stock for the combo's full productQuantity.
            // After a selection the list is refreshed and the total tag amount recomputed.
            regularAdapter!!.imgClick = { position ->
                val sdkProduct: SdkProduct = selectedCombos!![position].sdkProduct
                val qty: Int = selectedCombos!![position].productQuantity.toInt()
                if (AppSettings.enableKeyboard && sdkProduct.newlyState == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                } else if (!RamStatic.sellingMrg.hasEnoughStock(sdkProduct, selectedCombos!![position].productQuantity)) {
                    showToast(getString(R.string.products_stock_not_enough, sdkProduct.name))
                } else {
                    val productList = regularAdapter!!.productsByUid.get(sdkProduct.uid)!!
                    val product: Product = productList[0]
                    comboSelectHandler.showComboProductTagSelector(product, position, qty, productList) { _, _ ->
                        regularAdapter!!.notifyDataSetChanged()
                        updateTotalTagAmount()
                    }
                }
            }

            binding().regularLv.setAdapter(regularAdapter)
            binding().regularLv.visibility = View.VISIBLE
            binding().regularTitle.visibility = View.VISIBLE
            binding().regularLv.setOnItemClickListener(fun(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                if (position < 0) {
                    return
                }
                val sdkProduct: SdkProduct = selectedCombos!![position].sdkProduct
                if (AppSettings.enableKeyboard && sdkProduct.newlyState == 3) {
                    ManagerApp.getInstance().showWarning(ResourceUtil.getFormattedString(R.string.product_has_stopped_selling, sdkProduct.name))
                } else if (!RamStatic.sellingMrg.hasEnoughStock(sdkProduct, BigDecimal.ONE)) {
                    val item: Product = Product(sdkProduct, BigDecimal.ONE)
                    if (!CaseUnpackHelper(getActivity() as BaseActivity?, ComboSelectItemClickCallback(this@EvvoVelCustomerOrderingComboSelectFragment, position)).tryUnpack(item, BigDecimal.ONE)
                    ) {
                        val str: String = ResourceUtil.getFormattedString(R.string.products_stock_not_enough, sdkProduct.name)
                        ManagerApp.getInstance().showWarning(str)
                    }
                } else {
                    val productList = regularAdapter!!.productsByUid.get(sdkProduct.uid)
                    val combo: SdkPromotionCombo = selectedCombos!!.get(position)
                    val comboQty: Int = combo.productQuantity.toInt()
                    if (productList.isNullOrEmpty()) {
                        return
                    }
                    val product: Product = productList.get(0)
                    if (product.tagHas2Select()) {
                        comboSelectHandler.showComboProductTagSelector(product, 0, comboQty, productList) { _, _ ->
                            regularAdapter!!.notifyDataSetChanged()
                            updateTotalTagAmount()
                        }
                    } else {
                        showToastRes(R.string.main_must_select)
                    }
                }
            },
            )
        } else {
            binding().regularTitle.visibility = View.GONE
            binding().regularLv.visibility = View.GONE
        }
    }

    /**
     * Rebuilds productsByUid from the cart group at groupPosition. Lines are grouped per product
     * uid in cart order and deep-copied so the cart's own items aren't changed.
     */
    fun applySelectedGroup(groupPosition: Int) {
        selectedGroupPosition = groupPosition
        if (groupPosition > -1) {
            val list: List<Product> = RamStatic.sellingMrg.groupProducts.get(groupPosition).groupProducts
            val checkedProductMap: LinkedHashMap<Long, MutableList<Product>> = LinkedHashMap()
            for (item in list) {
                val uid: Long = item.sdkProduct.uid
                var existingList: MutableList<Product>? = checkedProductMap.get(uid)
                if (existingList == null) {
                    existingList = ArrayList()
                    checkedProductMap.put(uid, existingList)
                }
                existingList.add(item)
            }
            for (entry in checkedProductMap.entries) {
                val copyList: MutableList<Product> = ArrayList<Product>(entry.value.size)
                for (it in entry.value) {
                    copyList.add(it.deepCopy())
                }
                productsByUid[entry.key] = copyList
            }
            groupQty = RamStatic.sellingMrg.groupProducts.get(groupPosition).groupQty
            // When the group holds several combos, each line's quantity is divided back to a
            // per-combo amount.
            if (groupQty.compareTo(BigDecimal.ONE) > 0) {
                for (products in productsByUid.values) {
                    for (product in products) {
                        // Integer division with ROUND_FLOOR, zero decimals:
                        // per-unit quantity of an edited group. A line of 6 in a group of 2
                        // becomes 3; a line of 5 becomes 2, dropping the remainder.
                        product.qty = product.qty.divide(groupQty, 0, BigDecimal.ROUND_FLOOR)
                    }
                }
            }
            // Each line of quantity n becomes n copies of quantity 1. For example, a line of 3
            // gives three unit items, and a line of 0 gives none. The list is stored back under
            // the same uid.
            for (products in productsByUid.values) {
                val expandedList: MutableList<Product> = ArrayList<Product>(products.size * products.get(0).qty.toInt())
                for (prod in products) {
                    val count: Int = prod.qty.toInt()
                    for (i in 1..count) {
                        val item: Product = prod.deepCopy()
                        item.qty = BigDecimal.ONE
                        expandedList.add(item)
                    }
                }
                productsByUid.put(products.get(0).sdkProduct.uid, expandedList)
            }
        }
    }

    override fun onClick(view: View?) {
        // Taps arriving too close together are dropped, so a double tap on OK can't run
        // confirmSelection twice.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.close_iv -> {
                getActivity()?.onBackPressed()
            }
            R.id.add_iv -> {
                increaseQty()
            }
            R.id.sub_iv -> {
                decreaseQty()
            }
            R.id.ok_btn -> {
                confirmSelection()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEvvoVelCustomerOrderingComboSelectBinding.inflate(inflater, container, false)
        rootView = binding().root
        // A fragment restored from saved state returns no view and skips all setup.
        if (restoredFromBundle) {
            return null
        }
        registerBus()
        val arguments = requireArguments()
        groupName = arguments.getString("groupName")
        minPrice = arguments.getSerializable("minPrice") as BigDecimal
        val max = arguments.getSerializable("maxPrice")
        // The maximum price is optional, so any non-BigDecimal value, such as null, leaves it
        // null.
        maxPrice = if (max is BigDecimal) max else null
        imageUrl = arguments.getString("imageUrl")
        combos = RamStatic.sellingMrg.sellingData.promotionCombos
        // The combos come from the shared selling data, not the arguments. An empty list closes
        // the screen at once.
        if (combos.isEmpty()) {
            showToastRes(R.string.combo_error)
            requireActivity().onBackPressed()
            return null
        }
        popupNavigator = PopupNavigator(requireActivity() as BaseActivity)
        comboSelectHandler = ComboNavigator(requireActivity() as BaseActivity)
        combosByPackage.clear()
        packageCombos.clear()
        for (combo in combos) {
            val pack: SyncPromotionOptionPackage = combo.syncPromotionOptionPackage
            Logger2.info("currentPackage = $pack")
            var targetPack: SyncPromotionOptionPackage = pack
            // Packages with no option quantity are regular items and share the single
            // defaultOptionPackage key, whatever object the combo carries.
            if (targetPack.optionQuantity == null || targetPack.optionQuantity.compareTo(BigDecimal.ZERO) == 0) {
                targetPack = defaultOptionPackage
            }
            var comboList: ArrayList<SdkPromotionCombo>? = combosByPackage.get(targetPack)
            if (comboList == null) {
                comboList = ArrayList()
            }
            comboList.add(combo)
            combosByPackage.put(targetPack, comboList)
        }
        for (pack in combosByPackage.keys) {
            if (pack !== defaultOptionPackage) {
                packageCombos[pack] = combosByPackage.get(pack)!!
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Images are the non-cover pad order rule items of the combo's promotion rule.
        val list: MutableList<SyncClientPadOrdeRuleItem> = PadOrderRuleItemDao.instance.queryItems("entityKey=? and isCover=?", arrayOf<String>(combos.get(0).sdkPromotionRule.uid.toString(), "0"))
        val b: Int = list.size

        // With no images, a single empty item keeps one page in the pager and the index text is
        // not made visible. Otherwise the index starts at "1/n", and swiping to the second of 3
        // pages shows "2/3".
        if (list.isNotEmpty()) {
            binding().imageIndexTv.visibility = View.VISIBLE
            binding().imageIndexTv.text = "1/" + b
        } else {
            list.add(SyncClientPadOrdeRuleItem())
        }
        binding().imageVp.setAdapter(EvvoVelCustomerOrderBigImageAdapter(list))
        binding().imageVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                binding().imageIndexTv.setText((position + 1).toString() + "/" + b)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        },
        )
        if (selectedGroupPosition == -1) {
            binding().nameTv.text = groupName
        } else {
            binding().nameTv.text = AmountUtils.formatPadded(selectedGroupPosition + 1) + groupName
        }
        if (productsByUid.isEmpty()) {
            binding().priceTv.text = DeviceUtil.currencySymbol + formatAmount(minPrice)
        } else {
            updateTagAmount()
        }
        binding().closeIv.setOnClickListener(this)
        binding().addIv.setOnClickListener(this)
        binding().subIv.setOnClickListener(this)
        binding().okBtn.setOnClickListener(this)
        // The regular combos must be set before initRegularAdapter, which hides the section when
        // they are empty. The option adapter is built last.
        selectedCombos = combosByPackage.get(defaultOptionPackage)
        binding().qtyTv.setText(formatAmount(groupQty))
        initRegularAdapter()
        initOptionAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle keys must match the ones onCreateView reads. minPrice is cast without a null
         * check there, while maxPrice may be absent.
         */
        fun newInstance(groupName: String?, minPrice: BigDecimal?, maxPrice: BigDecimal?, imageUrl: String?): EvvoVelCustomerOrderingComboSelectFragment {
            val fragment = EvvoVelCustomerOrderingComboSelectFragment()
            val bundle = Bundle()
            bundle.putString("groupName", groupName)
            bundle.putSerializable("minPrice", minPrice)
            bundle.putSerializable("maxPrice", maxPrice)
            bundle.putString("imageUrl", imageUrl)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
