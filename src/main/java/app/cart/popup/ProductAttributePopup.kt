/*
 * Shows a panel for choosing a cart product's specification, tags and quantity, then writes the
 * choice back into the cart. show() records the product and its position, snapshots the original
 * state, binds the views and wires the buttons. Confirming runs a zero-quantity check, a
 * stop-selling check, a required-tag check and a stock check; on a stock shortfall a
 * CaseProductUnpacker is tried, and its callback rechecks before applying. The product,
 * sdkProduct, inputQty and selectTags fields are shared mutable state that a specification click
 * replaces wholesale.
 */
package app.cart.popup

import pos.ui.SpecificationAdapter
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard as CodeKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailTagPackageAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.LayoutHelper
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.ProductStockCheckResult
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import config.AppSettings
import app.config.RamStatic
import app.db.ProductCommonAttributeStore
import app.ui.product.ProductClickHandler as ProductSelectHandler
import app.product.CaseProductUnpacker
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 商品属性选择 Popup（规格、标签、数量）。
 */
class ProductAttributePopup(
    val activity: BaseActivity,
    private val viewHelper: LayoutHelper
) {
    /**
     * Cart position of the edited line; -1 makes applyChanges add a new cart product, while any
     * value above -1 replaces the line at that position in the group.
     */
    private var productPosition: Int = 0
    /**
     * Replaced by a fresh Product when another specification is clicked, so applyChanges may write
     * an object other than the one passed to show().
     */
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    /**
     * originalProduct and originalQty are snapshots from show(); onSpecificationClick uses them to
     * restore the old quantity when the user returns to the original specification.
     */
    private lateinit var originalProduct: Product
    private lateinit var originalQty: BigDecimal
    private var selectedSdkProduct: SdkProduct? = null
    /**
     * Quantity that applyChanges writes; updated by the +/- buttons, keypad dismissal, resetQty
     * and specification clicks.
     */
    private var inputQty: BigDecimal = BigDecimal.ZERO

    private lateinit var specifications: ArrayList<SdkProduct>
    private lateinit var attributePackages: List<SyncProductAttributePackage>
    private lateinit var allTags: List<SdkProductAttribute>
    /**
     * Working tag selection, filled from deep copies of the product's tags, so the product itself
     * changes only in applyChanges.
     */
    private lateinit var selectTags: MutableList<SdkProductAttribute>
    private lateinit var productSelectHandler: ProductSelectHandler

    // Views
    private lateinit var popOutClickView: View
    private lateinit var endLayout: View
    private lateinit var attrCloseView: View
    private lateinit var specificationTextView: TextView
    private lateinit var specificationListView: StaticListView
    private lateinit var tagRecyclerView: RecyclerView
    private lateinit var qtyTextView: TextView

    // Callback for when popup is dismissed
    private var dismissCallback: (() -> Unit)? = null

    /**
     * loadProductState must run before bindViews, because setupSpecifications and loadTags read
     * the fields it sets.
     */
    fun show(chooseProduct: Product, choosePosition: Int) {
        this.product = chooseProduct
        this.productPosition = choosePosition
        loadProductState()
        bindViews()
    }

    private fun loadProductState() {
        productSelectHandler = ProductSelectHandler(activity)
        sdkProduct = this.product.sdkProduct
        originalProduct = this.product
        originalQty = this.product.qty
        selectedSdkProduct = this.product.sdkProduct
    }

    private fun bindViews() {
        popOutClickView = viewHelper.getView(R.id.pop_out_click_v)
        endLayout = viewHelper.getView(R.id.end_ll)
        attrCloseView = viewHelper.getView(R.id.attr_close_iv)
        specificationTextView = viewHelper.getView(R.id.specification_tv) as TextView
        specificationListView = viewHelper.getView(R.id.specification_slv) as StaticListView
        tagRecyclerView = viewHelper.getView(R.id.tag_rv) as RecyclerView
        qtyTextView = viewHelper.getView(R.id.attr_qty_tv) as TextView

        popOutClickView.visibility = View.VISIBLE
        endLayout.visibility = View.VISIBLE
        attrCloseView.visibility = View.VISIBLE

        // loadTags assigns the lateinit attributePackages, allTags and selectTags, so it must
        // precede setupTagList.
        loadTags(this.product.sdkProduct)
        setupTagList()
        setupSpecifications()
        resetQty()

        viewHelper.setOnClickListener(R.id.attr_sub_iv) { decreaseQty() }
        viewHelper.setOnClickListener(R.id.attr_qty_tv) {
            openQtyKeypad(qtyTextView)
        }
        viewHelper.setOnClickListener(R.id.attr_add_iv) { increaseQty() }
        viewHelper.setOnClickListener(R.id.attr_ok_btn) { confirmSelection() }
        viewHelper.setOnClickListener(R.id.attr_close_iv) { dismissPopup() }
        viewHelper.setOnClickListener(R.id.pop_out_click_v) { dismissPopup() }
    }

    /**
     * The keypad edits the TextView directly; on dismissal refreshInputQty parses the text and
     * immediately calls confirmSelection, so closing the keypad also submits.
     */
    private fun openQtyKeypad(qtyTv: TextView) {
        val code = CodeKeyboard(qtyTv, CodeKeyboard.defaultStyle)
        code.show()
        code.setDismissListener { refreshInputQty(this) }
    }

    /**
     * Shows the product's current quantity and keeps inputQty in step with it.
     */
    private fun resetQty() {
        setQtyText(FormatUtil.formatQty(product.qty))
        inputQty = product.qty
    }

    /**
     * Sibling specifications come from scanIn with the attribute5 value; if attribute5 is empty or
     * nothing is found, the specification views are hidden. Products with a specProductOrder come
     * first in ascending order, then the rest by ascending id. Example: (order 2), (no order, id
     * 7), (order 1), (no order, id 3) becomes order 1, order 2, id 3, id 7.
     */
    private fun setupSpecifications() {
        specifications = ArrayList()
        specifications = ArrayList()
        val sortedSpecs: MutableList<SdkProduct> = ArrayList()
        val noOrderSpecs: MutableList<SdkProduct> = ArrayList()
        if (TextUtils.isEmpty(sdkProduct.attribute5)) {
            specificationTextView.visibility = View.GONE
            specificationListView.visibility = View.GONE
            return
        }
        val sellingManager = RamStatic.sellingMrg
        val products: List<SdkProduct> = sellingManager.scanIn(sdkProduct.attribute5, 5)
        if (ListUtil.isNotEmpty(products)) {
            for (product in products) {
                // Only the first stored common attribute is used; its order is copied onto the
                // scanned product itself.
                val result: List<SyncProductCommonAttribute> = ProductCommonAttributeStore.getInstance().queryAttributes("productUid=?", arrayOf(product.uid.toString()))
                if (ListUtil.isNotEmpty(result)) {
                    val attr = result[0]
                    product.specProductOrder = attr.specProductOrder
                }
                if (product.specProductOrder != null) {
                    sortedSpecs.add(product)
                } else {
                    noOrderSpecs.add(product)
                }
            }
        }
        if (ListUtil.isNotEmpty(sortedSpecs)) {
            sortedSpecs.sortWith { a, b -> compareSpecOrder(a, b) }
        }
        if (ListUtil.isNotEmpty(noOrderSpecs)) {
            noOrderSpecs.sortWith { a, b -> compareSpecId(a, b) }
        }
        specifications.addAll(sortedSpecs)
        specifications.addAll(noOrderSpecs)
        if (specifications.isEmpty()) {
            specificationTextView.visibility = View.GONE
            specificationListView.visibility = View.GONE
            return
        }
        specificationTextView.visibility = View.VISIBLE
        specificationListView.visibility = View.VISIBLE
        // The adapter receives selectedSdkProduct so the current specification is shown as
        // selected.
        specificationListView.adapter = SpecificationAdapter(activity, specifications, selectedSdkProduct)
        specificationListView.setOnItemClickListener { parent, view, position, id ->
            onSpecificationClick(this, parent, view, position, id)
        }
    }

    /**
     * Both orders must be non-null; this holds because it is used only on sortedSpecs.
     */
    private fun compareSpecOrder(sdkProduct: SdkProduct?, sdkProduct2: SdkProduct): Int {
        val intValue = sdkProduct!!.specProductOrder!!
        return intValue.compareTo(sdkProduct2.specProductOrder!!)
    }

    /**
     * Plain ascending comparison of ids, returning 1, -1 or 0.
     */
    private fun compareSpecId(sdkProduct: SdkProduct?, sdkProduct2: SdkProduct): Int {
        if (sdkProduct!!.id > sdkProduct2.id) {
            return 1
        }
        return if (sdkProduct.id < sdkProduct2.id) {
            -1
        } else 0
    }

    private fun setupTagList() {
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        (layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.VERTICAL
        tagRecyclerView.layoutManager = layoutManager
        // The same selectTags list is handed to the adapter, and validateRequiredTags and
        // applyChanges later read it.
        tagRecyclerView.adapter = ProductDetailTagPackageAdapter(activity, attributePackages, allTags, selectTags)
    }

    /**
     * Reads the displayed text rather than inputQty, so keypad edits are included. Any value of 1
     * or less drops to zero: 0.5 and 1 become 0, and 2.5 becomes 1.5.
     */
    private fun decreaseQty() {
        if (!AppSettings.qtyModifiable) {
            activity.showToastRes(R.string.split_mode_can_not_mdf_qty)
            return
        }
        val decimal = DecimalUtil.parseDecimalOrZero(qtyText)
        if (decimal!!.compareTo(BigDecimal.ONE) <= 0) {
            inputQty = BigDecimal.ZERO
        } else {
            inputQty = decimal.subtract(BigDecimal.ONE)
        }
        setQtyText(DecimalUtil.formatDefault(inputQty))
    }

    private fun increaseQty() {
        if (!AppSettings.qtyModifiable) {
            activity.showToastRes(R.string.split_mode_can_not_mdf_qty)
            return
        }
        inputQty = DecimalUtil.parseDecimalOrZero(qtyText).add(BigDecimal.ONE)
        setQtyText(DecimalUtil.formatDefault(inputQty))
    }

    /**
     * A zero quantity returns silently. With stopSellingCheck on, a newlyState of 3 blocks the
     * submission with the stopped-selling toast.
     */
    private fun confirmSelection() {
        if (inputQty.compareTo(BigDecimal.ZERO) == 0) {
            return
        }
        if (AppSettings.stopSellingCheck && sdkProduct.newlyState == 3) {
            activity.showToast(activity.getString(R.string.product_has_stopped_selling, sdkProduct.name))
            return
        }
        if (!validateRequiredTags()) {
            return
        }
        checkStockAndSubmit()
    }

    /**
     * Each package with packageType above 2 needs at least one selected tag whose packageUid
     * matches; the first package that lacks one is named in a toast and stops submission.
     */
    private fun validateRequiredTags(): Boolean {
        for (spap in attributePackages) {
            if (spap.packageType > 2) {
                val uid = spap.uid
                if (selectTags.none { it.packageUid == uid }) {
                    activity.showToast(activity.getString(R.string.tag_must_be_selected_str, spap.packageName))
                    return false
                }
            }
        }
        return true
    }

    /**
     * For an existing line, only the increase is checked: quantity 2 raised to 5 checks 3, and a
     * decrease or no change passes. For a new product the whole inputQty is checked. On a
     * shortfall a deep copy carrying the new quantity goes to the unpacker, and the method returns
     * either way, so the change is applied only through onUnpackReady.
     */
    private fun checkStockAndSubmit() {
        val result: ProductStockCheckResult
        if (productPosition > -1) {
            val checkProductQty = inputQty.subtract(product.qty)
            val sellingManager = RamStatic.sellingMrg
            result = sellingManager.checkProductStock(sdkProduct, checkProductQty)
            if (checkProductQty.compareTo(BigDecimal.ZERO) > 0 && !result.isResult) {
                val product1 = product.deepCopy()
                product1.qty = inputQty
                val unpacker = CaseProductUnpacker(activity, object : CaseProductUnpacker.UnpackCallback() {
                    override fun onUnpackReady(product: Product) {
                        // The callback may arrive after the activity is gone, so it acts only
                        // while the activity is active.
                        if (activity.isActive()) {
                            ProductAttributePopup.checkStockAfterPick(this@ProductAttributePopup, product, checkProductQty)
                        }
                    }
                })
                if (!unpacker.tryUnpack(product1, checkProductQty)) {
                    // When unpacking is not possible, the toast lists the case products if the
                    // check reported any, and shows a generic message otherwise.
                    if (result.caseProducts!!.size > 0) {
                        activity.showToast(activity.getString(R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        activity.showToastRes(R.string.stock_not_enough)
                    }
                }
                return
            }
        } else {
            result = RamStatic.sellingMrg.checkProductStock(sdkProduct, inputQty)
            if (!result.isResult) {
                val product1 = product.deepCopy()
                product1.qty = inputQty
                val unpacker = CaseProductUnpacker(activity, object : CaseProductUnpacker.UnpackCallback() {
                    override fun onUnpackReady(product: Product) {
                        if (activity.isActive()) {
                            // inputQty is read when the callback fires, not when the unpacker is
                            // created.
                            ProductAttributePopup.checkStockAfterPick(this@ProductAttributePopup, product, getInputQty(this@ProductAttributePopup))
                        }
                    }
                })
                if (!unpacker.tryUnpack(product1, inputQty)) {
                    if (result.caseProducts!!.size > 0) {
                        activity.showToast(activity.getString(R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        activity.showToastRes(R.string.stock_not_enough)
                    }
                }
                return
            }
        }
        applyChanges()
    }

    /**
     * When userOption is null or its stockBelowZero is 0, the change is applied without a second
     * check; otherwise the unpacked product's stock must cover checkProductQty.
     */
    private fun checkStockAndApply(product: Product, checkProductQty: BigDecimal) {
        val userOption = RamStatic.userOption
        if (userOption == null || userOption.stockBelowZero == 0) {
            applyChanges()
            return
        }
        val sellingManager = RamStatic.sellingMrg
        if (sellingManager.hasEnoughStock(product.sdkProduct, checkProductQty)) {
            applyChanges()
        } else {
            activity.showToastRes(R.string.stock_not_enough)
        }
    }

    /**
     * Tags are replaced with deep copies of selectTags, and disableMergeAndSplit is set to 1 or 0
     * from ignoreMergeOrSplit.
     */
    private fun applyChanges() {
        product.qty = inputQty
        product.tags.clear()
        for (attribute in selectTags) {
            product.tags.add(attribute.deepCopy())
        }
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0
        if (productPosition == -1) {
            // New products go through the click handler with isGetWeightInDetail set; existing
            // lines are replaced in the group at productPosition.
            product.isGetWeightInDetail = true
            productSelectHandler.addProductToCart(product, false)
        } else {
            val sellingManager = RamStatic.sellingMrg
            sellingManager.addProductToGroup(product, productPosition)
        }
        ThreadUtil.runOnUiThread { hidePopupViews(this) }
        // Unlike in dismissPopup, the callback here is called directly rather than posted with the
        // hiding.
        dismissCallback?.invoke()
    }

    private fun dismissPopup() {
        // Hiding and the callback are both posted through runOnUiThread together.
        ThreadUtil.runOnUiThread { hideAndDismiss(this) }
    }

    private fun setQtyText(str: String) {
        qtyTextView.text = str
    }

    /**
     * The displayed text is the source of truth for the +/- buttons and the keypad, and inputQty
     * follows it.
     */
    private val qtyText: String
        get() = qtyTextView.text.toString()

    fun setDismissCallback(dismiss: (() -> Unit)?) {
        this.dismissCallback = dismiss
    }

    /**
     * Restores the product's tags as deep copies, first replacing null tags with an empty list. If
     * there are none, it preselects each attribute whose first mapping has suggest equal to 1.
     */
    private fun loadTags(sdkProduct: SdkProduct) {
        attributePackages = sdkProduct.attributePackages
        allTags = sdkProduct.attributes
        selectTags = ArrayList()
        if (this.product.tags == null) {
            this.product.tags = ArrayList()
        }
        log.Logger2.info("QQQQQQPP attributePackages = " + attributePackages.size)
        log.Logger2.info("QQQQQQPP allTags = " + allTags.size)
        log.Logger2.info("QQQQQQPP tag = " + this.product.tags!!.size)
        log.Logger2.info("QQQQQQPP mDist = " + this.product.manualDiscount)
        for (attribute in this.product.tags!!) {
            selectTags.add(attribute.deepCopy())
        }
        // With no tags selected yet, preselect the suggested ones
        if (ListUtil.isEmpty(selectTags)) {
            for (attribute in allTags) {
                val mappings = attribute.sdkProductAttributeMappings
                if (ListUtil.isNotEmpty(mappings) && mappings!![0]!!.suggest == 1) {
                    selectTags.add(attribute)
                }
            }
        }
    }

    /**
     * Same as hideAndDismiss, except that the dismiss callback is not invoked.
     */
    private fun hidePopupViews(popup : ProductAttributePopup) {
        popup.popOutClickView.visibility = View.GONE
        popup.endLayout.visibility = View.GONE
        popup.attrCloseView.visibility = View.GONE
    }

    companion object {
    /**
     * Runs on keypad dismissal; a text of zero makes confirmSelection return without effect.
     */
    private fun refreshInputQty(popup: ProductAttributePopup) {
        popup.inputQty = DecimalUtil.parseDecimalOrZero(popup.qtyText)
        popup.confirmSelection()
    }

    private fun checkStockAfterPick(popup: ProductAttributePopup, product: Product, decimal: BigDecimal) {
        popup.checkStockAndApply(product, decimal)
    }

    /**
     * Builds a new Product for the clicked specification and resets the quantity. The text becomes
     * originalQty when the original specification is chosen and 1 otherwise. Example: the original
     * line has 3; picking another specification shows 1, and picking the original again shows 3.
     * Tags are then reloaded for the new product and the tag list is rebuilt.
     */
    private fun onSpecificationClick(popup: ProductAttributePopup, adapterView: AdapterView<*>, view: View, i: Int, j: Long) {
        popup.selectedSdkProduct = popup.specifications[i]
        (popup.specificationListView.adapter as SpecificationAdapter).setSelectedSpecification(popup.selectedSdkProduct)
        val decimal = popup.product.qty
        popup.product = Product(popup.selectedSdkProduct, decimal)
        popup.sdkProduct = popup.selectedSdkProduct!!
        popup.resetQty()
        popup.selectTags.clear()
        // The comparison uses equality on the sdkProduct, so its equals decides whether the
        // original quantity is restored.
        if (popup.selectedSdkProduct!! == popup.originalProduct.sdkProduct) {
            popup.setQtyText(DecimalUtil.formatDefault(popup.originalQty))
        } else {
            popup.setQtyText("1")
        }
        // inputQty is parsed from the text just set, so it matches the displayed value.
        popup.inputQty = DecimalUtil.parseDecimalOrZero(popup.qtyText)
        popup.loadTags(popup.sdkProduct)
        popup.setupTagList()
    }

    /**
     * Hides the same three views as hidePopupViews and then notifies the owner.
     */
    private fun hideAndDismiss(popup: ProductAttributePopup) {
        popup.popOutClickView.visibility = View.GONE
        popup.endLayout.visibility = View.GONE
        popup.attrCloseView.visibility = View.GONE
        popup.dismissCallback?.invoke()
    }

    private fun getInputQty(popup: ProductAttributePopup): BigDecimal {
        return popup.inputQty
    }

    }
}
