/*
 * Lets the cashier build a new promotion combo or change an existing combo group, then adds the
 * chosen products to the shared sale in RamStatic.sellingMrg. onCreateView reads the arguments and
 * the shared combos, groups the combos by option package and preloads the products to preselect.
 * onViewCreated then builds the expandable option list, the quantity stepper, the remark and
 * guider pickers and a price that updates as things change. Tapping add_tv checks the quantity,
 * each option group and the stock, trying case unpacking where stock is short, and stages the
 * products in sellingData.tempProducts. It may ask for cashier authorization, and commitSelection
 * then moves the staged products into the sale or returns them to the caller before the fragment
 * pops itself with an activity result. onCreateView must run first, because it sets combos,
 * minPrice and the maps that everything later reads.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.PromotionComboDao
import app.dao.PadOrderRuleItemDao as ProductRuleRepository
import app.settings.OperateLogger as ToastUtil
import app.product.CaseProductUnpacker
import app.ui.ResourceUtil

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard as CodeKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.TicketItemPackage
import app.adapter.PopupNavigator as ComboDialogHelper
import app.adapter.ComboNavigator as ComboSelectHandler
import app.combo.adapter.ComboOptionAdapter

import kotlinx.android.synthetic.main.fragment_main_select_combo_new2.*

import java.math.BigDecimal

/**
 * Acts as the click listener for every view bound in bindClickListeners; the selling state it
 * reads and writes lives in RamStatic.sellingMrg, while the fields below hold only this screen's
 * inputs and lookups.
 */
class ComboSelectFragmentNew2 : BaseFragment(), View.OnClickListener {

    /**
     * When true, onViewCreated makes the quantity row invisible, which hides the stepper but keeps
     * its layout space.
     */
    private var hideQtyInput: Boolean = false
    /**
     * Copied onto every staged product as thirdPartyCoupon in add_tv.
     */
    private var couponResponse: PrepareCouponResponse? = null
    /**
     * When true, commitSelection takes a copy of the staged products before they move into the
     * sale and passes it back under the "product" extra.
     */
    private var keepTempProducts: Boolean = false
    /**
     * When true, commitSelection returns the staged products in the result intent instead of
     * adding them to sellingData.products, and skips pass-product removal, the reset and the
     * removal log.
     */
    private var returnOnly: Boolean = false
    /**
     * Loaded from sellingData.promotionCombos in onCreateView; the first element alone supplies
     * the combo group, price, rule and query keys used by add_tv, commitSelection and
     * loadGroupProducts.
     */
    lateinit var combos: List<SdkPromotionCombo>
    /**
     * Read from the "minPrice" argument in onCreateView; showPrices uses it as the per-set base
     * price, so any price refresh before onCreateView would hit an uninitialized lateinit.
     */
    private lateinit var minPrice: BigDecimal

    /**
     * Created in onViewCreated; add_tv dereferences it with !!, while refreshPriceFromQty treats
     * null as no tag surcharge.
     */
    private var adapter: ComboOptionAdapter? = null
    private lateinit var baseActivityDialogShowExt: ComboDialogHelper
    private var progressDialog: ComboSelectHandler? = null
    /**
     * Recreated on every tap of qty_tv, bound to qty_tv and shown attached to qty_ll.
     */
    private lateinit var keyboard: CodeKeyboard
    /**
     * Applied in add_tv only to products whose own remarks are blank.
     */
    private var remark: String? = null
    /**
     * Assigned to every staged product in add_tv, and passed back to the guider picker as the
     * current choice.
     */
    private var guiders: List<SdkGuider>? = null

    private var groupName: String? = null
    private var maxPrice: BigDecimal? = null
    private var imgUid: String? = null

    /**
     * Every combo keyed by its option package; cleared and rebuilt on each onCreateView so
     * repeated creation does not append duplicates.
     */
    private val allPackageComboMap = HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>(3)
    /**
     * Holds the same list instances as allPackageComboMap; this is the map handed to the adapter
     * and consulted in add_tv for required products.
     */
    private val optionPackageComboMap = HashMap<SyncPromotionOptionPackage, ArrayList<SdkPromotionCombo>>(3)
    /**
     * Maps an sdkProduct uid to the quantity-one Product entries to preselect; filled by
     * loadGroupProducts and read by the adapter and refreshPrices.
     */
    private val comboProductMap = HashMap<Long, List<Product>>(4)
    /**
     * -1 means a new combo; any other value indexes sellingMrg.groupProducts for the group being
     * changed, which switches loading, naming, uid reuse, authorization and deletion to their edit
     * paths.
     */
    private var groupPosition = -1
    /**
     * Number of sets: 1 for a new combo, or the edited group's groupQty; it seeds qty_tv and
     * divides the loaded quantities back to per-set amounts.
     */
    private var groupQty: BigDecimal = BigDecimal.ONE
    /**
     * Upper bound for the + stepper and for add_tv.
     */
    private var maxQty: BigDecimal = DecimalUtil.MAX_QTY

    companion object {
        /**
         * Stores the remark returned by the remark popup and shows it in remark_tv.
         */
        private fun applyRemark(csfn: ComboSelectFragmentNew2, s: String?) {
            csfn.remark = s
            log.Logger2.info("remark = " + csfn.remark)
            csfn.remark_tv.text = csfn.remark
        }

        /**
         * Joins guider names with commas and strips the trailing one, e.g. guiders named A and B
         * give "A,B"; a null or empty list clears the label.
         */
        private fun applyGuiders(csfn: ComboSelectFragmentNew2, guiders: List<SdkGuider>?) {
            csfn.guiders = guiders
            if (guiders.isNullOrEmpty()) {
                csfn.guider_tv.text = ""
            } else {
                val guiderBuilder = StringBuilder(32)
                guiders.forEach { guider ->
                    guiderBuilder.append(guider.name)
                    guiderBuilder.append(",")
                }
                guiderBuilder.deleteCharAt(guiderBuilder.length - 1)
                csfn.guider_tv.text = guiderBuilder.toString()
            }
        }

        /**
         * Runs commitSelection from the authorization callback with the quantity captured when
         * add_tv ran.
         */
        private fun commitFromAuth(csfn: ComboSelectFragmentNew2, multiply: BigDecimal) {
            csfn.commitSelection(multiply)
        }

        /**
         * Text watcher hook: every edit of qty_tv, including those made by the steppers,
         * recomputes the displayed prices.
         */
        private fun onQtyChanged(csfn: ComboSelectFragmentNew2) {
            csfn.refreshPriceFromQty()
        }

        /**
         * Returning true consumes the group click, so ExpandableListView never collapses the
         * groups expanded in onViewCreated.
         */
        private fun onGroupClick(view: ExpandableListView, view1: View, i: Int, l1: Long): Boolean {
            return true
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.qty_tv -> {
                keyboard = CodeKeyboard(qty_tv)
                keyboard.setInputType(1)
                keyboard.attachTo(qty_ll)
                keyboard.show()
            }

            ViewIds.close_btn -> {
                // Pops this fragment first, then reports RESULT_CANCELED with no intent; nothing
                // has been staged, so the sale stays unchanged.
                requireActivity().onBackPressed()
                dispatchActivityResult(Activity.RESULT_CANCELED, null)
            }

            ViewIds.guider_ll -> {
                baseActivityDialogShowExt.showGuiderSelectorDefault(guiders, { g -> applyGuiders(this@ComboSelectFragmentNew2, g) }, false)
            }

            // The steppers change the quantity only when AppSettings.isSplitMode is true;
            // otherwise they just show the split_mode_can_not_mdf_qty toast.
            ViewIds.subtract_btn -> run {
                if (!AppSettings.isSplitMode) {
                    showToastRes(R.string.split_mode_can_not_mdf_qty)
                } else {
                    val qty = qty_tv
                    val qtyBigDecimal = DecimalUtil.parseDecimalOrZero(qty.text.toString())
                    var newQty: BigDecimal = BigDecimal.ZERO
                    // Decrements by one but never goes below zero: 3 gives 2, 1 gives 0 and 0.5
                    // gives 0; add_tv later rejects zero with combo_qty_warning.
                    if (qtyBigDecimal.compareTo(BigDecimal.ONE) > 0) {
                        newQty = qtyBigDecimal.subtract(BigDecimal.ONE)
                    }
                    qty.text = DecimalUtil.formatDefault(newQty)
                }
            }

            ViewIds.add_btn -> run {
                if (!AppSettings.isSplitMode) {
                    showToastRes(R.string.split_mode_can_not_mdf_qty)
                } else {
                    val qty = qty_tv
                    val qtyBigDecimal = DecimalUtil.parseDecimalOrZero(qty.text.toString())
                    // Adds one only while the current value is below maxQty, so a fractional value
                    // just under the limit can step past it; add_tv's own greater-than check then
                    // stops the add.
                    if (qtyBigDecimal.compareTo(maxQty) < 0) {
                        qty.text = DecimalUtil.formatDefault(qtyBigDecimal.add(BigDecimal.ONE))
                    } else {
                        showToastRes(R.string.sale_qty_too_large)
                    }
                }
            }

            ViewIds.remark_ll -> {
                // Opens the remark popup with the current remark; the chosen text comes back
                // through applyRemark.
                baseActivityDialogShowExt.showRemarkPopup(remark, { r -> applyRemark(this@ComboSelectFragmentNew2, r) }, 1)
            }

            ViewIds.add_tv -> {
                log.Logger2.info("add_tv 22222222222")
                // The set count for the whole combo; it must be nonzero and at most maxQty before
                // any selection is checked.
                val qtyBigDecimal = DecimalUtil.parseDecimalOrZero(qty_tv.text.toString())
                if (qtyBigDecimal.compareTo(BigDecimal.ZERO) == 0) {
                    showToastRes(R.string.combo_qty_warning)
                } else if (qtyBigDecimal.compareTo(maxQty) > 0) {
                    showToastRes(R.string.sale_qty_too_large)
                } else {
                    var selectProducts: MutableList<Product> = ArrayList<Product>()
                    val groupAdapters = adapter!!.groupAdapters
                    var i = 0
                    // First pass, one option group at a time. A group with no adapter stops the
                    // add with combo_not_select.
                    while (i < groupAdapters.size) {
                        val optionAdapter = groupAdapters[i]
                        if (optionAdapter == null) {
                            showToastRes(R.string.combo_not_select)
                            return
                        }
                        val currentSdkPromotionGroup = groupAdapters[i]!!.selectedProducts
                        var selectedQty = BigDecimal.ZERO
                        // selectedProducts maps a product uid to its chosen entries; every entry
                        // is collected into selectProducts and its qty summed, e.g. two entries of
                        // qty 1 and one of qty 2 give selectedQty 4.
                        val iterator: MutableIterator<*> = currentSdkPromotionGroup.values.iterator()
                        while (iterator.hasNext()) {
                            val checkProducts = iterator.next() as MutableList<*>
                            selectProducts.addAll(checkProducts as Collection<Product>)
                            var qtyBd = BigDecimal.valueOf(0)
                            for (checkProduct in checkProducts as MutableList<Product>) {
                                qtyBd = qtyBd.add(checkProduct.qty)
                            }
                            selectedQty = selectedQty.add(qtyBd)
                        }
                        // A group whose summed quantity is below its optionQuantity stops the add
                        // with the package name in the message, and everything collected so far is
                        // discarded.
                        if (selectedQty.compareTo(groupAdapters[i]!!.optionQuantity) < 0) {
                            selectProducts.clear()
                            showToast(getString(R.string.option_combo) + (groupAdapters[i]!!.optionPackage.packageName ?: "") + getString(R.string.qty_error))
                            return
                        }
                        // An optionQuantity of zero marks a fixed package: every combo product in
                        // it must have at least one selected entry, or the click stops with a
                        // toast naming that product.
                        if (groupAdapters[i]!!.optionQuantity.signum() == 0) {
                            val packageCombos = optionPackageComboMap[groupAdapters[i]!!.optionPackage]!!
                            for (combo in packageCombos) {
                                val checkProducts = currentSdkPromotionGroup[combo.sdkProduct.uid]
                                if (checkProducts.isNullOrEmpty()) {
                                    showToast(combo.sdkProduct.name + "商品必选")
                                    return
                                }
                            }
                        }
                        i++
                    }

                    // When a group is being changed, its products are already in the sale, so
                    // stock is checked only for the extra amount.
                    var preGroupProducts: MutableList<Product> = ArrayList<Product>(8)
                    if (groupPosition > -1) {
                        preGroupProducts = RamStatic.sellingMrg.groupProducts[groupPosition].groupProducts
                    }
                    val selectProductCount = selectProducts.size
                    i = 0
                    while (i < selectProductCount) {
                        val checkProduct = selectProducts[i]
                        log.Logger2.info("checkProduct = $checkProduct")
                        val product = checkProduct.sdkProduct
                        // A product that needs a tag choice but has none stops the add with a
                        // prompt naming it.
                        if (checkProduct.tagHas2Select() && !ListUtil.isNotEmpty(checkProduct.tags)) {
                            showToast(getString(R.string.select_product_tag_first, product.name))
                            return
                        }

                        // Stock needed = per-set qty × set count, minus the first matching product
                        // already in the edited group; e.g. 2 per set × 3 sets = 6, minus 4
                        // already sold leaves 2 to check, while zero or less skips the check.
                        var autoAdd = checkProduct.qty.multiply(qtyBigDecimal)
                        if (ListUtil.isNotEmpty(preGroupProducts)) {
                            val oldProduct = preGroupProducts.firstOrNull { it.isSameProduct(checkProduct) }
                            if (oldProduct != null) {
                                autoAdd = autoAdd.subtract(oldProduct.qty)
                            }
                        }

                        // When stock falls short, the code tries to unpack a case product for the
                        // missing amount. Either way this click ends here and nothing is staged; a
                        // successful unpack later fires add_tv through the callback, but only
                        // while the fragment is ready.
                        if (autoAdd.compareTo(BigDecimal.ZERO) > 0 && !RamStatic.sellingMrg.hasEnoughStock(product, autoAdd)) {
                            // The unpack request uses a deep copy that carries the full missing
                            // amount, so the selected product itself is not touched.
                            val checkAutoProduct = checkProduct.deepCopy()
                            checkAutoProduct.qty = autoAdd
                            val cu = CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                                override fun onUnpackReady(result: Product) {
                                    val listener = this@ComboSelectFragmentNew2
                                    if (listener.isActive()) {
                                        listener.add_tv.performClick()
                                    }
                                }
                            })
                            val unpacked = cu.tryUnpack(checkAutoProduct, autoAdd)
                            if (!unpacked) {
                                showToast(getString(R.string.products_stock_not_enough, product.name))
                                selectProducts.clear()
                            }
                            return
                        }
                        i++
                    }

                    // A new combo gets fresh batch and package uids. An edited group keeps the
                    // uids of its first product, so the replacement keeps the same identity. The
                    // old group is removed only when the selection is committed.
                    var batchUid = DecimalUtil.generateLongId()
                    var newPackageUid = DecimalUtil.generateLongId().toString()
                    if (groupPosition > -1) {
                        val oldGroupProduct = RamStatic.sellingMrg.groupProducts[groupPosition]
                        val oldProducts = oldGroupProduct?.groupProducts?.get(0)
                        if (oldProducts != null) {
                            batchUid = oldProducts.groupBatchUId
                            if (oldProducts.packageUid != null) {
                                newPackageUid = oldProducts.packageUid
                            }
                        }
                    }

                    // The combo group, its price and the ticket package all come from the first
                    // combo; one TicketItemPackage object is shared by every product staged below.
                    val combo = combos[0]
                    val syncSdkPromotionComboGroup = combo.sdkPromotionComboGroup
                    val groupUid = syncSdkPromotionComboGroup.uid
                    val ticketItemPackage = TicketItemPackage.createTicketItemPackage(syncSdkPromotionComboGroup, qtyBigDecimal, newPackageUid, syncSdkPromotionComboGroup.getComboPrice())
                    i = 0
                    // Second pass stages each selected product with guiders, its remark when its
                    // own is blank, the group uid, batch uid, shared package and coupon, and
                    // scales its qty in place by the set count, e.g. 2 per set × 3 gives 6.
                    while (i < selectProductCount) {
                        val product = selectProducts[i]
                        product.sdkGuiders = guiders
                        if (StringUtil2.isBlank(product.remarks)) {
                            product.remarks = remark
                        }
                        product.groupUid = groupUid
                        product.groupBatchUId = batchUid
                        product.ticketItemPackage = ticketItemPackage
                        product.qty = product.qty.multiply(qtyBigDecimal)
                        product.thirdPartyCoupon = couponResponse
                        RamStatic.sellingMrg.sellingData.tempProducts.add(product)
                        i++
                    }

                    // After staging, sellingMrg.findCaseProducts returns products still short of
                    // stock; each gets an unpack attempt with a no-op callback, and the products
                    // that fail are collected.
                    val list2 = RamStatic.sellingMrg.findCaseProducts()
                    if (ListUtil.isNotEmpty(list2)) {
                        val missList: MutableList<Product> = ArrayList<Product>(list2.size)
                        for (lackProduct in list2) {
                            val cu = CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback() {
                                override fun onUnpackReady(result: Product) {}
                            })
                            val unpacked = cu.tryUnpack(lackProduct, lackProduct.qty)
                            if (!unpacked) {
                                missList.add(lackProduct)
                            }
                        }
                        // Any failure clears all of tempProducts, not just the failing items, and
                        // lists their names joined by ", " with the last separator trimmed, e.g.
                        // "A, B".
                        if (missList.isNotEmpty()) {
                            RamStatic.sellingMrg.sellingData.tempProducts.clear()
                            val missBuilder = StringBuilder(64)
                            for (missProduct in missList) {
                                missBuilder.append(missProduct.sdkProduct.name).append(", ")
                            }
                            missBuilder.delete(missBuilder.length - 2, missBuilder.length)
                            showToast(getString(R.string.products_stock_not_enough, missBuilder.toString()))
                            return
                        }
                    }


                    // Lowering the set count of an edited group while sellingMrg.mode is 1 needs a
                    // cashier holding the given permission; e.g. groupQty 3 to 2 gives -1 and
                    // opens the dialog, while 3 to 3 or more commits directly.
                    if (groupPosition > -1 && RamStatic.sellingMrg.mode == 1
                        && !RamStatic.hasCashierAuth(1533391464052506157L)
                        && qtyBigDecimal.subtract(groupQty).signum() < 0
                    ) {
                        AuthDialogFragment.newInstance(1533391464052506157L).apply {
                            setAuthCallback(object : AuthDialogFragment.AuthCallback {
                                override fun onAuthSuccess(cashier: SdkCashier) {
                                    commitFromAuth(this@ComboSelectFragmentNew2, qtyBigDecimal)
                                }

                                // Cancelling drops the staged products, so a later attempt starts
                                // from an empty staging list.
                                override fun onCancel() {
                                    RamStatic.sellingMrg.sellingData.tempProducts.clear()
                                }
                            })
                        }.showInFragment(this)
                        return
                    }

                    commitSelection(qtyBigDecimal)
                }
            }

            else -> {}
        }
    }

    /**
     * Runs after every add that passes the checks, either directly or after authorization. When a
     * group is being changed, it deletes the old group first; it then returns the staged products
     * (returnOnly) or moves them into the sale, clears staging, removes matching pass products,
     * resets selling state, logs any reduced quantity and finishes.
     */
    private fun commitSelection(multiply: BigDecimal) {
        if (groupPosition > -1) {
            RamStatic.sellingMrg.deleteGroup(groupPosition, false)
        }
        var products: ArrayList<Product>? = null
        // The copy is taken before the staging list is cleared, so the result intent still holds
        // the products.
        if (keepTempProducts || returnOnly) {
            products = ArrayList<Product>(RamStatic.sellingMrg.sellingData.tempProducts.size)
        }
        products?.addAll(RamStatic.sellingMrg.sellingData.tempProducts)

        if (returnOnly) {
            RamStatic.sellingMrg.sellingData.tempProducts.clear()
            requireActivity().onBackPressed()
            val intent = Intent()
            if (products != null) {
                intent.putExtra("product", products)
            }
            dispatchActivityResult(Activity.RESULT_OK, intent)
            return
        }

        // Staged products join the sale's product list and staging is cleared, so a later commit
        // does not add them twice.
        val tempProducts = RamStatic.sellingMrg.sellingData.products
        tempProducts.addAll(RamStatic.sellingMrg.sellingData.tempProducts)
        RamStatic.sellingMrg.sellingData.tempProducts.clear()

        // Pass products whose promotionRuleUid equals the first combo's rule uid are removed from
        // the sale; entries with no rule uid or a different rule stay.
        val ruleItem = combos[0].sdkPromotionRule
        val ruleUid = ruleItem.uid
        val checkedPassProducts = RamStatic.sellingMrg.sellingData.checkedPassProducts
        if (!checkedPassProducts.isNullOrEmpty()) {
            for (checkedPassProduct in checkedPassProducts) {
                val passProduct = checkedPassProduct.passProduct
                val tempRuleUid = passProduct.promotionRuleUid
                if (tempRuleUid == null || tempRuleUid != ruleUid) {
                    continue
                }
                RamStatic.sellingMrg.removePassProduct(passProduct.customerPassProductUid)
            }
        }
        RamStatic.sellingMrg.resetSelling()
        // When an edited group shrinks, the removed amount is logged: e.g. groupQty 3 with
        // multiply 1 logs 2 with false; a multiply of zero or less logs the whole groupQty with
        // true.
        if (groupPosition != -1 && groupQty.compareTo(multiply) > 0) {
            val qty = groupQty.subtract(multiply)
            if (multiply.signum() > 0) {
                ToastUtil.logRemoveCashierProduct(groupName, qty, false, null)
            } else {
                ToastUtil.logRemoveCashierProduct(groupName, groupQty, true, null)
            }
        }

        finishWithResult(multiply, products)
    }

    /**
     * Pops the fragment, then sends RESULT_OK with the set count under "data" and, when a copy was
     * taken, the products under "product".
     */
    private fun finishWithResult(multiply: BigDecimal, products: ArrayList<Product>?) {
        requireActivity().onBackPressed()
        val intent = Intent()
        intent.putExtra("data", multiply)
        if (products != null) {
            intent.putExtra("product", products)
        }
        dispatchActivityResult(Activity.RESULT_OK, intent)
    }

    /**
     * Sums every tag attributeValue of the preloaded products in comboProductMap, treating a null
     * value as zero, and prices the result with groupQty; e.g. tags 2 and 1.5 give a surcharge of
     * 3.5 per set.
     */
    private fun refreshPrices() {
        var tagPriceBd = BigDecimal.ZERO
        for (products in this@ComboSelectFragmentNew2.comboProductMap.values) {
            for (product in products) {
                if (product.tags.isNullOrEmpty()) {
                    continue
                }
                var tagPrice = BigDecimal.valueOf(0)
                for (tag in product.tags) {
                    val attrVal = tag.attributeValue
                    tagPrice = tagPrice.add(attrVal?.let { FormatUtil.parseDecimal(it) } ?: BigDecimal.ZERO)
                }
                tagPriceBd = tagPriceBd.add(tagPrice)
            }
        }

        showPrices(tagPriceBd, groupQty)
    }

    /**
     * With a surcharge, minPrice 20, tagPrice 3.5 and qty 2 show the base price plus "+3.5", each
     * with the currency symbol, and a subtotal of (20 + 3.5) × 2 = 47; with no surcharge the
     * subtotal is 20 × 2 = 40.
     */
    private fun showPrices(tagPrice: BigDecimal, multiplyQty: BigDecimal) {
        if (tagPrice.compareTo(BigDecimal.ZERO) != 0) {
            val originalPrice = original_price_tv
            originalPrice.text = CurrencyConstants.currencySymbol + FormatUtil.formatPrice(minPrice) + "  +" + CurrencyConstants.currencySymbol + FormatUtil.formatPrice(tagPrice)
            val total = minPrice.add(tagPrice).multiply(multiplyQty)
            val subtotal = subtotal_tv
            subtotal.text = CurrencyConstants.currencySymbol + FormatUtil.formatPrice(total)
        } else {
            original_price_tv.text = CurrencyConstants.currencySymbol + FormatUtil.formatPrice(minPrice)
            val total = minPrice.multiply(multiplyQty)
            subtotal_tv.text = CurrencyConstants.currencySymbol + FormatUtil.formatPrice(total)
        }
    }

    /**
     * Called at the end of onViewCreated, after the adapter is set, so no tap reaches onClick
     * before the adapter exists.
     */
    private fun bindClickListeners() {
        close_btn.setOnClickListener(this)
        add_tv.setOnClickListener(this)
        guider_ll.setOnClickListener(this)
        remark_ll.setOnClickListener(this)
        subtract_btn.setOnClickListener(this)
        add_btn.setOnClickListener(this)
        qty_tv.setOnClickListener(this)
    }

    init {
        fragmentType = 6
    }

    /**
     * Uses the same tag sum as refreshPrices, but over the current selections in each non-null
     * group adapter's productMap, multiplied by the quantity now in qty_tv; without an adapter
     * only the base price counts.
     */
    private fun refreshPriceFromQty() {
        var tagPriceBd = BigDecimal.ZERO
        if (adapter != null) {
            val groupAdapters = adapter!!.groupAdapters
            for (optionGroupAdapter in groupAdapters) {
                if (optionGroupAdapter == null) {
                    continue
                }
                for (products in optionGroupAdapter.productMap.values) {
                    for (product in products) {
                        if (product.tags.isNullOrEmpty()) {
                            continue
                        }
                        var tagPrice = BigDecimal.valueOf(0)
                        for (tag in product.tags) {
                            val count = tag.attributeValue?.let { FormatUtil.parseDecimal(it) } ?: BigDecimal.ZERO
                            tagPrice = tagPrice.add(count)
                        }
                        tagPriceBd = tagPriceBd.add(tagPrice)
                    }
                }
            }
        }
        val multiplyQty = DecimalUtil.parseDecimalOrZero(qty_tv.text.toString())
        showPrices(tagPriceBd, multiplyQty)
    }

    private fun loadGroupProducts(groupPosition: Int) {
        if (groupPosition > -1) {
            // The edited group's products are grouped by product uid and deep-copied, so changes
            // on this screen never touch the sale's items before commit.
            val groupProducts = RamStatic.sellingMrg.groupProducts[groupPosition].groupProducts
            for ((key, value) in groupProducts.groupBy { it.sdkProduct.uid }) {
                val copies = value.map { it.deepCopy() }
                comboProductMap[key] = copies
            }
            groupQty = RamStatic.sellingMrg.groupProducts[groupPosition].groupQty
            // Sale quantities are totals across all sets, so with more than one set they are
            // divided back to per-set whole numbers, rounding down: 6 in a group of 3 gives 2, 5
            // gives 1.
            if (groupQty.compareTo(BigDecimal.ONE) > 0) {
                for (comboProducts in comboProductMap.values) {
                    for (comboProduct in comboProducts) {
                        comboProduct.qty = comboProduct.qty.divide(groupQty, 0, BigDecimal.ROUND_FLOOR)
                    }
                }
            }

            // Each uid's entries are expanded into qty-one copies, one per whole unit; an entry of
            // qty 2 becomes two entries, and a fractional qty below 1 becomes none.
            for (comboProducts in comboProductMap.values) {
                val repeat = comboProducts[0].qty.toInt()
                val sellProducts = ArrayList<Product>(comboProducts.size * repeat)
                for (comboProduct in comboProducts) {
                    val productQty = comboProduct.qty.toInt()
                    for (i in 1..productQty) {
                        val copyProduct = comboProduct.deepCopy()
                        copyProduct.qty = BigDecimal.ONE
                        sellProducts.add(copyProduct)
                    }
                }
                comboProductMap[comboProducts[0].sdkProduct.uid] = sellProducts
            }
        } else {
            // New combo: only fixed packages, those with a null or zero optionQuantity, are
            // prefilled; packages with a nonzero optionQuantity are left for the user to pick.
            for (tempPackage in allPackageComboMap.keys) {
                if (tempPackage.optionQuantity != null && tempPackage.optionQuantity.signum() != 0) {
                    continue
                }
                val packageId = tempPackage.uid
                // Finds the package's combos by the first combo's group uid and this package uid,
                // then stores productQuantity qty-one Products per product, e.g. productQuantity 2
                // gives two entries.
                val packageCombos = PromotionComboDao.getInstance().query(
                    "promotionComboGroupUid=? AND promotionOptionPackageUid=?",
                    arrayOf(
                        this@ComboSelectFragmentNew2.combos[0].sdkPromotionComboGroup.uid.toString(),
                        packageId.toString()
                    )
                )
                for (packageCombo in packageCombos) {
                    val tempOptionProducts = ArrayList<Product>(1)
                    val qty = packageCombo.productQuantity.toInt()
                    for (i in 1..qty) {
                        tempOptionProducts.add(Product(packageCombo.sdkProduct, BigDecimal.ONE))
                    }
                    comboProductMap[packageCombo.sdkProduct.uid] = tempOptionProducts
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment restored from a saved bundle builds no view.
        if (restoredFromBundle) {
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_main_select_combo_new2, container, false)
        registerBus()
        // arguments is required, and minPrice must be present as a BigDecimal, while maxPrice may
        // be absent.
        val bundle = arguments!!
        groupName = bundle.getString("groupName")
        minPrice = bundle.getSerializable("minPrice") as BigDecimal
        maxPrice = bundle.getSerializable("maxPrice") as? BigDecimal
        imgUid = bundle.getString("imageUrl")
        // The combos come from the shared selling data; the "combos" argument is only removed from
        // the bundle.
        combos = RamStatic.sellingMrg.sellingData.promotionCombos
        bundle.remove("combos")
        // With no combos the screen pops itself with combo_error and returns no view.
        if (combos.isEmpty()) {
            showToastRes(R.string.combo_error)
            requireActivity().onBackPressed()
            return null
        }
        // In rule-cover mode the image comes from the first combo's rule: the path of the first
        // item matching its uid with isCover "1", or an empty path when none matches, replacing
        // the imageUrl argument.
        if (RamStatic.sellingMrg.isRuleCover) {
            val combo = combos[0]
            val rule = combo.sdkPromotionRule
            val entityKey = rule?.uid
            val selection = "entityKey=? and isCover=?"
            val selectionArgs = arrayOf(entityKey.toString(), "1")
            val ruleImages = ProductRuleRepository.instance.queryItems(selection, selectionArgs)

            var imgPath = ""
            if (ListUtil.isNotEmpty(ruleImages)) {
                imgPath = ruleImages[0].path
            }
            imgUid = imgPath
        }
        baseActivityDialogShowExt = ComboDialogHelper(requireActivity() as BaseActivity)
        progressDialog = ComboSelectHandler(requireActivity() as BaseActivity)

        // Both maps are cleared before regrouping, so entering onCreateView again starts fresh.
        allPackageComboMap.clear()
        optionPackageComboMap.clear()

        // 将相同的套餐选项分组
        for (combo in this@ComboSelectFragmentNew2.combos) {
            val currentPackage = combo.syncPromotionOptionPackage
            log.Logger2.info("currentPackage = $currentPackage")
            val packageCombos = allPackageComboMap[currentPackage] ?: ArrayList()
            packageCombos.add(combo)
            allPackageComboMap[currentPackage] = packageCombos
        }
        for (packageItem in allPackageComboMap.keys) {
            optionPackageComboMap[packageItem] = allPackageComboMap[packageItem]!!
        }

        // Must follow the grouping above, because the new-combo branch walks allPackageComboMap's
        // keys.
        loadGroupProducts(groupPosition)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FormatUtil.loadImage(combo_iv, imgUid, ResourceUtil.getProductBackground(false))

        val name = name_tv
        // A new combo shows the plain name; an edited group gets an index prefix for its 1-based
        // position.
        if (this@ComboSelectFragmentNew2.groupPosition == -1) {
            name.text = groupName
        } else {
            name.text = DecimalUtil.indexPrefix(groupPosition + 1) + groupName
        }

        // With nothing preselected, both labels show minPrice without the set count; otherwise
        // refreshPrices adds tag surcharges and multiplies by groupQty.
        if (comboProductMap.isEmpty()) {
            original_price_tv.text = CurrencyConstants.currencySymbol + FormatUtil.formatPrice(minPrice)
            subtotal_tv.text = CurrencyConstants.currencySymbol + FormatUtil.formatPrice(minPrice)
        } else {
            this@ComboSelectFragmentNew2.refreshPrices()
        }

        log.Logger2.info("ComboSelectFragment allPackageComboMap.size = " + allPackageComboMap.size)
        log.Logger2.info("ComboSelectFragment optionPackageComboMap.size = " + optionPackageComboMap.size)
        val optionComboElv = option_combo_elv
        optionComboElv.setGroupIndicator(null)
        // The adapter receives both maps and a callback that reprices from the current selections
        // and quantity.
        this@ComboSelectFragmentNew2.adapter = ComboOptionAdapter(requireActivity() as BaseActivity, this@ComboSelectFragmentNew2.optionPackageComboMap, this@ComboSelectFragmentNew2.comboProductMap) {
                this@ComboSelectFragmentNew2.refreshPriceFromQty()
        }
        optionComboElv.setAdapter(this@ComboSelectFragmentNew2.adapter)
        // 默认显示所有
        val groupCount = optionComboElv.getCount()
        for (i in 0 until groupCount) {
            optionComboElv.expandGroup(i)
        }
        optionComboElv.setOnGroupClickListener { view1, view2, i, l -> return@setOnGroupClickListener onGroupClick(view1, view2, i, l) }

        val qty = qty_tv
        // Set before the text watcher is attached, so this first value does not trigger a price
        // refresh.
        qty.text = DecimalUtil.formatDefault(this@ComboSelectFragmentNew2.groupQty)
        if (this@ComboSelectFragmentNew2.hideQtyInput) {
            qty_ll.visibility = View.INVISIBLE
        }

        if (IndustryUtils.isModeThreeOrEight()) {
            guider_tv.setText(R.string.employee)
        }

        qty.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                onQtyChanged(this@ComboSelectFragmentNew2)
            }
        })

        bindClickListeners()

        // Rule-cover mode hides the guider row.
        if (RamStatic.sellingMrg.isRuleCover) {
            guider_ll.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
