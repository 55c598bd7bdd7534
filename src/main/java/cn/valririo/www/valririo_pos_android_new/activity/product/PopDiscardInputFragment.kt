/*
 * Shows a dialog for entering a product's discard quantity, along with its reason, unit, batch and
 * photo, and then sends the edited product back over the Otto bus. onViewCreated reads the Product
 * and its list position from the arguments and fills the stock, quantity, reason, unit and batch
 * views. It then posts setupKeyboard, which attaches the number keyboard and, for case products,
 * switches to a case-to-item transfer layout. The keyboard's action listener checks stock,
 * quantity and batches, writes the result into the product, closes the dialog and posts a
 * ProductSelectedEvent with the position. Reason and unit choices made in PopValueSelector come
 * back through the @Subscribe handler onSettingEvent, using selector type 1 or 2.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.selling.SellingManager
import config.AppSettings
import app.config.RamStatic
import app.db.CaseProductItemForRetailTable
import app.db.ProductBatchDao
import app.db.ProductCommonAttributeStore
import app.db.ProductDao
import app.db.ProductUnitExchangeTable
import app.weborder.StockChecker
import hardware.scale.ScaleHelper as WeightHelper
import cn.garravan.valririo.sync.entity.SyncDiscardReason
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.DiscardReasonUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCaseProductItemForRetail
import cn.valririo.www.vo.SdkDiscardCaseProduct
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductUnit

import com.android.volley.toolbox.NetworkImageView
import com.lihang.ShadowLayout

import com.squareup.otto.Subscribe

import log.Logger2 as Logger

import app.ui.ResourceUtil

import app.ui2.loadCoverImage

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Most fields are filled in onViewCreated or setupKeyboard, so the click and bus handlers assume
 * the view was created first.
 */
class PopDiscardInputFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set once per instance in init from a cashier permission check; when false, the title shows
     * "**" instead of a stock figure.
     */
    private var showStock = false
    /**
     * Stays -1 until it is read from the arguments; it is echoed back in every
     * ProductSelectedEvent so the receiver knows which row was edited.
     */
    private var position = -1
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private lateinit var keyboard: AppendNumberKeyboard
    /**
     * A null or empty list hides the unit row and leaves selectedUnit null.
     */
    private var productUnits: List<SdkProductUnit>? = null
    /**
     * When this is a non-base unit, the entered quantity is converted through the exchange table
     * before the stock check.
     */
    private var selectedUnit: SdkProductUnit? = null
    /**
     * Reasons filtered for this product; the index of each entry matches the index used by the
     * reason selector and by onSettingEvent type 1.
     */
    private var discardReasons: List<SyncDiscardReason> = emptyList()
    private var discardReason: SyncDiscardReason? = null

    companion object {
        @JvmStatic
        fun newInstance(product: Product, position: Int): PopDiscardInputFragment {
            val fragment = PopDiscardInputFragment()
            val args = Bundle().apply {
                putSerializable("product", product)
                putInt("position", position)
            }
            fragment.arguments = args
            return fragment
        }
    }

    init {
        fragmentType = 1
        // Runs at construction, before the arguments exist, so the permission result is fixed for
        // the life of this fragment.
        showStock = RamStatic.hasCashierAuth(1369619075620456481L)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_discard_input, container, false)
        // Registered here, before the view is returned, so the selector results posted to
        // onSettingEvent can be received.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        product = requireArguments().getSerializable("product") as Product
        position = requireArguments().getInt("position")
        sdkProduct = product.sdkProduct

        requireView().findViewById<NetworkImageView>(R.id.picture_iv).loadCoverImage(sdkProduct.barcode)
        requireView().findViewById<TextView>(R.id.name_tv).text =
            SellingManager.productDisplayLabel(sdkProduct, true)

        // 显示商品当前库存，否则以 ** 代替
        if (showStock) {
            // Reads the stock from the database by uid rather than from the passed product and
            // uses the first match; when there is none, the subtitle is left as it was.
            val productList = ProductDao.getInstance().queryProducts(
                "uid=?",
                arrayOf(sdkProduct.uid.toString() + "")
            )
            if (productList.size > 0) {
                val productFromDb = productList[0]
                val stockStr = productFromDb.stock
                requireView().findViewById<ValririoDialogTitleBar>(R.id.title_rl).setSubName(
                    "${ResourceUtil.getStringRes(
                        R.string.product_detail_stock
                    )} ${DecimalUtil.formatDefault(stockStr)}"
                )
            }
        } else {
            requireView().findViewById<ValririoDialogTitleBar>(R.id.title_rl).setSubName(
                "${ResourceUtil.getStringRes(
                    R.string.product_detail_stock
                )} **"
            )
        }

        // 商品盘亏数量初始从商品数量中获取
        val qty = product.qty
        // A null quantity shows "1"; both the item field and the case field start from the same
        // value.
        requireView().findViewById<AppCompatTextView>(R.id.discard_tv).text =
            qty?.let { DecimalUtil.formatDefault(it) } ?: "1"
        requireView().findViewById<TextView>(R.id.big_product_qty_tv).text =
            qty?.let { DecimalUtil.formatDefault(it) } ?: "1"

        discardReason = product.syncDiscardReason
        // A null filter result becomes an empty list; the reason row then keeps its layout text
        // and a click on it shows a toast.
        discardReasons = DiscardReasonUtil.filterByProduct(
            sdkProduct,
            RamStatic.discardReasons
        ) ?: emptyList()
        if (discardReasons.isNotEmpty()) {
            // If the product's own reason is missing from the filtered list, the first reason is
            // used; for example, with three reasons and an index of -1, discardReasons[0] is
            // selected.
            val reasons = DiscardReasonUtil.indexOfReason(discardReasons, discardReason)
            discardReason = if (reasons < 0) {
                discardReasons[0]
            } else {
                discardReasons[reasons]
            }
            requireView().findViewById<AppCompatTextView>(R.id.reason_tv).text = discardReason!!.detail
        }

        // This must run before the unit row is filled, because it is what sets productUnits and
        // selectedUnit.
        initSelectedUnit()

        if (ListUtil.isNotEmpty(productUnits)) {
            if (selectedUnit != null) {
                requireView().findViewById<AppCompatTextView>(R.id.unit_tv).apply {
                    text = selectedUnit!!.syncProductUnit.name
                    isActivated = true
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.unit_ll).visibility = View.GONE
        }

        // The batch row appears only when batches are enabled both globally and for this product;
        // the action listener later uses that row's visibility as its batch flag.
        if (AppSettings.batchEnabled) {
            if (ProductCommonAttributeStore.getInstance().isEnableBatch(
                    product.sdkProduct.uid
                )
            ) {
                requireView().findViewById<LinearLayout>(R.id.batch_ll).visibility = View.VISIBLE
                val batches = product.productBatches
                if (ListUtil.isNotEmpty(batches)) {
                    val builder = StringBuilder()
                    batches.forEach {
                        val batchNo = it.productBatch.batchNo
                        builder.append(batchNo).append(",")
                    }
                    // Drops the trailing comma, so the batches "A1" and "B2" display as "A1,B2";
                    // the non-empty check above keeps this substring in range.
                    val batchNo = builder.substring(0, builder.length - 1)
                    requireView()
                        .findViewById<AppCompatTextView>(R.id.batch_no_tv).text = batchNo
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.batch_ll).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.batch_ll).visibility = View.GONE
        }

        // Deferred so that it runs after this method returns; weightHelper is created further
        // down, and setupKeyboard can only hand it the keyboard if it already exists.
        rootView.post { setupKeyboard() }

        val weighting = sdkProduct.isWeighting
        // For weighing products, a scale helper is bound to the discard field, and the quantity
        // title becomes the weight label.
        if (IndustryUtils.isModeSevenOrBakery() || AppSettings.weighingMode == 0) {
            if (weighting) {
                if (weightHelper == null) {
                    weightHelper = WeightHelper()
                }
                weightHelper!!.bind(
                    requireView().findViewById<AppCompatTextView>(R.id.discard_tv),
                    sdkProduct
                )
                // Passes the current unit's name to the scale helper; onSettingEvent updates it
                // when the unit changes.
                if (selectedUnit != null) {
                    selectedUnit?.let {
                        weightHelper!!.setUnitName(it.getSyncProductUnit().getName())
                    }
                }
                requireView().findViewById<TextView>(R.id.qty_title_tv).setText(R.string.weight)
            }
        }
        // load the photo;
        refreshPhoto()

        // Keeps the contained-item quantity in step with the case count while the transfer layout
        // is shown.
        requireView().findViewById<TextView>(R.id.big_product_qty_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }

            override fun afterTextChanged(s: Editable?) {
                updateSmallQty(s.toString())
            }
        })

        // set listeners
        requireView().findViewById<AppCompatTextView>(R.id.discard_tv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.discard_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.reason_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.unit_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.batch_ll).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.photo_ll).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.big_product_qty_tv).setOnClickListener(this)
    }

    private fun setupKeyboard() {
        keyboard = AppendNumberKeyboard.getInstance().apply {
            // Limits keyboard input to six characters.
            setMaxLength(6)
            setInputView(this@PopDiscardInputFragment.requireView().findViewById(R.id.discard_tv))
        }

        // Called after keyboard is assigned, because showTransferLayout, which this may reach,
        // points the keyboard at the case quantity field.
        loadCaseProduct()
        val discardKeyboardTarget: AppCompatTextView = requireView().findViewById(R.id.discard_tv)
        // For products flagged as weighing codes for damage reports, both quantity fields start at
        // "0" and the keyboard has reset-on-input turned on.
        if (AppSettings.isWeighingCode(
                sdkProduct,
                "damageReport"
            )
        ) {
            discardKeyboardTarget.text = "0"
            requireView().findViewById<TextView>(R.id.big_product_qty_tv)
                .text = "0"
            keyboard.setResetOnInput(true)
        }

        // A null intent is the confirm key; any other intent carries an actionType. Returning
        // false keeps the dialog open so the input can be corrected.
        keyboard.setActionListener { intent ->
            var isAddOne = false
            if (intent == null) {
                // Case path: the case count is converted to the contained product's quantity; for
                // example, 2 cases with 12 items per case give qty2 = 24, and stock is checked
                // against the contained product.
                if (isCaseMode()) {
                    val view: LinearLayout = requireView().findViewById(R.id.product_transfer_ll)
                    if (view.visibility == View.VISIBLE) {
                        var qty = DecimalUtil.parseDecimalOrZero(
                            requireView().findViewById<TextView>(R.id.big_product_qty_tv)
                                .text.toString()
                        )
                        val qty2 = qty.multiply(caseItem!!.caseItemProductQuantity)
                        if (!StockChecker.checkStockAvailable(qty2, caseProduct)) {
                            return@setActionListener false
                        }
                        val newProduct = Product(caseProduct, qty2)
                        val normalizePosition =
                            RamStatic.sdkClientContext.funProducts.indexOf(newProduct)
                        // If the selling list already has a matching contained product, the
                        // quantities are merged: 24 plus an existing 12 gives 36. The case count
                        // becomes 36 / 12 = 3, rounded down at totalQty's scale, so a total of 30
                        // with scale 0 gives 2.
                        if (normalizePosition > -1) {
                            val product = RamStatic.sdkClientContext.funProducts[normalizePosition]
                            val totalQty = newProduct.qty.add(product.qty)
                            qty = totalQty.divide(caseItem!!.caseItemProductQuantity, RoundingMode.DOWN)
                            newProduct.qty = totalQty
                        }
                        // Built from the case product's uid and base unit uid, the case count, the
                        // contained product's uid and the merged contained quantity.
                        newProduct.sdkDiscardCaseProduct = SdkDiscardCaseProduct(
                            product.sdkProduct.uid, product.sdkProduct.baseUnitUid,
                            qty, caseProduct!!.uid, newProduct.qty
                        )
                        // The reason and photo come from the case product, so the new line keeps
                        // what the user chose in this dialog.
                        newProduct.syncDiscardReason = discardReason
                        newProduct.discardPhoto = product.discardPhoto
                        newProduct.discardPhotoId = product.discardPhotoId
                        if (caseProduct!!.baseUnit != null) {
                            newProduct.productUnitName = caseProduct!!.baseUnit.syncProductUnit.name
                            newProduct.productUnitUid = caseProduct!!.baseUnit.syncProductUnit.uid
                        }
                        // The dialog closes before the event is posted; the event carries this
                        // dialog's position, not normalizePosition.
                        activity?.onBackPressed()
                        BusProvider.getInstance().post(ProductSelectedEvent().apply {
                            setType(1)
                            setProduct(newProduct)
                            setPosition(this@PopDiscardInputFragment.position)
                        })
                        return@setActionListener true
                    }
                }
                // Normal path: the quantity typed into the discard field is in the selected unit.
                var inputQty = DecimalUtil.parseDecimalOrZero(
                    requireView().findViewById<AppCompatTextView>(R.id.discard_tv)
                        .text.toString()
                )

                var checkQty = inputQty
                // A local copy of the field, so smart casts work inside this block.
                var selectedUnit = selectedUnit
                if (selectedUnit != null) {
                    if (selectedUnit.isBase) {
                        checkQty = inputQty
                    } else {
                        // A non-base unit is scaled by its exchange quantity; for example, 3 of a
                        // unit with quantity 6 gives checkQty = 18. Only the check uses this
                        // figure, and the product still stores 3.
                        val quantity = ProductUnitExchangeTable.getInstance()
                            .getExchangeQuantity2(sdkProduct.uid, selectedUnit.syncProductUnit.uid)
                        checkQty = inputQty.multiply(quantity)
                    }
                }

                if (!StockChecker.checkStockAvailable(checkQty, product.sdkProduct)) {
                    return@setActionListener false
                }

                // A quantity of zero is rejected after the stock check, including any text that
                // parses to zero.
                if (inputQty.signum() == 0) {
                    showToastRes(R.string.qty_error)
                    return@setActionListener false
                }

                // 启用批次功能
                val batchEnabled = requireView().findViewById<LinearLayout>(R.id.batch_ll).visibility == View.VISIBLE
                // When the batch row is visible, at least one batch must be chosen before saving.
                if (batchEnabled) {
                    val batches = product.productBatches
                    if (batches == null || batches.isEmpty()) {
                        showToastRes(R.string.select_batch_first)
                        return@setActionListener false
                    }
                    // Only the first selected batch is compared, and it is compared against
                    // the converted checkQty in base units.
                    if (checkQty > batches[0].productBatch.currentStock) {
                        showToastRes(R.string.batch_no_enough)
                        return@setActionListener false
                    }
                }
                // The product passed in the arguments is changed directly, and that same object is
                // posted below.
                product.apply {
                    qty = inputQty
                    syncDiscardReason = discardReason
                }
            } else {
                val actionType = intent.getIntExtra(
                    "actionType",
                    0
                )
                // Action type 2 closes without posting. Type -1 posts with event type -1. Any
                // other value posts type 1 without the confirm-path checks.
                if (actionType == 2) {
                    activity?.onBackPressed()
                    return@setActionListener true
                } else {
                    if (actionType == -1) {
                        isAddOne = true
                    }
                }
            }
            // The unit name and uid are written for both the confirm path and the non-null intent
            // path.
            if (selectedUnit != null) {
                product.productUnitName = selectedUnit!!.syncProductUnit.name
                product.productUnitUid = selectedUnit!!.syncProductUnit.uid
            }
            activity?.onBackPressed()
            val ps = ProductSelectedEvent()
            ps.setType(if (isAddOne) -1 else 1)
            ps.setProduct(product)
            ps.setPosition(position)
            BusProvider.getInstance().post(ps)
            return@setActionListener true
        }

        // The shared keyboard instance is shown as a child fragment inside keyboard_ll.
        childFragmentManager.beginTransaction()
            .replace(R.id.keyboard_ll, keyboard)
            .commit()

        if (weightHelper != null) {
            // Lets scale readings reach the keyboard; weightHelper is only set for weighing
            // products in the modes checked in onViewCreated.
            weightHelper!!.setInputTarget(keyboard)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.discard_tv -> {
                // Points the keyboard back at the discard field, for example after
                // showTransferLayout aimed it at the case quantity.
                keyboard.setInputView(requireView().findViewById(R.id.discard_tv))
            }
            R.id.close_ib -> {
                if (activity != null) {
                    activity?.onBackPressed()
                }
            }
            R.id.reason_ll -> {
                // With no reasons there is nothing to choose from, so a toast is shown instead of
                // the selector.
                if (discardReasons.isEmpty()) {
                    showToastRes(R.string.null_reason_for_select)
                    return
                }

                val reasons = DiscardReasonUtil.indexOfReason(discardReasons, discardReason)
                // Selector type 1 routes the chosen index to onSettingEvent; the current reason's
                // index is preselected.
                val pvs = PopValueSelector.create(
                    1,
                    discardReasons.map { it.detail }.toTypedArray<String>(),
                    reasons
                )
                pvs.setTitleRes(R.string.title_discard_reason)
                pvs.show(this)
            }
            R.id.unit_ll -> {
                if (productUnits == null || productUnits!!.isEmpty()) {
                    return
                }

                // Stays -1, meaning nothing is preselected, when no unit is chosen or the chosen
                // unit is not in the list.
                var index = -1
                if (selectedUnit != null) {
                    index = productUnits!!.indexOf(selectedUnit)
                }
                // Selector type 2 routes the chosen index to onSettingEvent, which indexes
                // productUnits in the same order.
                val pvs = PopValueSelector.create(
                    2,
                    productUnits?.map { it.syncProductUnit.name }!!.toTypedArray<String>(),
                    index
                )
                pvs.setTitleRes(R.string.title_select_unit)
                pvs.show(this)
            }
            R.id.photo_ll -> {
                val fragment = PopDiscardPhotoFragment.newInstance(product)
                fragment.apply {
                    setCallback(object : PopDiscardPhotoFragment.Callback2 {
                        override fun onConfirm() {
                            // The thumbnail is rebuilt from product.discardPhoto once the photo
                            // dialog confirms.
                            refreshPhoto()
                        }

                    })
                    show(this@PopDiscardInputFragment)
                }
            }
            R.id.batch_ll -> {
                // Offers only enabled batches of this product that still have stock above zero;
                // the current selection is passed in for preselection.
                val productBatches: ArrayList<SdkProductBatch> = ArrayList(
                    ProductBatchDao.getInstance().querySdkProductBatches(
                        "enabled=? and productUid=? and currentStock>0",
                        arrayOf("1", product.sdkProduct.uid.toString())
                    )
                )

                val selector = DiscardBatchSelector.newInstance(productBatches)
                selector.setSelectedBatches(product.productBatches)
                selector.show(this)
                selector.setListener(object : DiscardBatchSelector.BatchSelectedListener {
                    override fun onBatchSelected(selectedBatches: List<SdkProductBatch>) {
                        // The selection replaces product.productBatches, which the confirm path
                        // checks; only the first batch number is displayed here, while
                        // onViewCreated joins all of them.
                        product.productBatches = selectedBatches
                        if (selectedBatches.isNotEmpty()) {
                            requireView().findViewById<AppCompatTextView>(R.id.batch_no_tv)
                                .text = selectedBatches[0].productBatch.batchNo
                        }
                        else {
                            requireView().findViewById<AppCompatTextView>(R.id.batch_no_tv).text = ""
                        }
                    }
                })
            }
            R.id.big_product_qty_tv -> {
                // Only marks the case quantity field as selected and activated; the keyboard
                // target is not changed here.
                val bigQtyTv = requireView().findViewById<TextView>(R.id.big_product_qty_tv)
                bigQtyTv.isSelected = true
                bigQtyTv.isActivated = true
            }
        }
    }

    /**
     * True only when both case-mode settings are on and attribute9 equals "5".
     */
    private fun isCaseMode(): Boolean {
        if (AppSettings.caseModeSwitch && AppSettings.caseModeAllowed
            && "5" == product.sdkProduct.attribute9) {
            return true
        }
        return false
    }

    /**
     * weightHelper is created only for weighing products. caseProduct and caseItem are set by
     * loadCaseProduct and are non-null whenever the transfer layout is visible.
     */
    private var weightHelper: WeightHelper? = null
    private var caseProduct: SdkProduct? = null
    private var caseItem: SdkCaseProductItemForRetail? = null
    private fun loadCaseProduct() {
        // Always resets to the discard layout first, so if the lookups below fail the dialog works
        // as an ordinary discard.
        showDiscardLayout()
        if (isCaseMode()) {
            val caseItems = CaseProductItemForRetailTable.getInstance().findItems(
                "caseProductUid=?",
                arrayOf(
                    sdkProduct.uid.toString() + ""
                )
            )

            if (caseItems.isEmpty()) {
                showToast(
                    getString(
                        R.string.is_not_case_product
                    )
                )
            } else {
                // Only the first case item for this case product is used.
                caseItem = caseItems[0]
                caseProduct = ProductDao.getInstance().findByUidJoined(
                    caseItem!!.caseItemProductUid
                )
                if (caseProduct == null) {
                    showToast(
                        getString(
                            R.string.unpack_product_fail_warn
                        )
                    )
                    // A missing contained product stops before the transfer layout, leaving the
                    // discard layout in place.
                    return
                }
                showTransferLayout()
                requireView().findViewById<TextView>(R.id.big_product_unit_tv).text =
                    product.sdkProduct.baseUnitName
                var qty: BigDecimal =
                    DecimalUtil.parseDecimalOrZero(
                        requireView().findViewById<TextView>(
                            R.id.big_product_qty_tv
                        ).text.toString()
                    )
                // The initial contained quantity is the case count times the per-case quantity;
                // for example, 1 × 12 shows 12.
                qty = qty.multiply(caseItem!!.caseItemProductQuantity)
                requireView().findViewById<TextView>(R.id.small_product_qty_tv).text =
                    DecimalUtil.formatDefault(qty)
                requireView().findViewById<TextView>(R.id.small_product_unit_tv).text =
                    caseProduct!!.baseUnitName
            }
        }
    }

    private fun showDiscardLayout() {
        val transfer: LinearLayout = requireView().findViewById(R.id.product_transfer_ll)
        val transferV: View = requireView().findViewById(R.id.product_transfer_dv)
        val discard: LinearLayout = requireView().findViewById(R.id.discard_ll)

        // Shows the plain discard field and hides the case transfer row and its divider.
        transfer.setVisibility(View.GONE)
        transferV.setVisibility(View.GONE)
        discard.setVisibility(View.VISIBLE)
    }

    private fun showTransferLayout() {
        val transfer: LinearLayout = requireView().findViewById(R.id.product_transfer_ll)
        val transferV: View = requireView().findViewById(R.id.product_transfer_dv)
        val discard: LinearLayout = requireView().findViewById(R.id.discard_ll)
        val unit: LinearLayout = requireView().findViewById(R.id.unit_ll)

        transfer.setVisibility(View.VISIBLE)
        transferV.setVisibility(View.VISIBLE)
        discard.setVisibility(View.GONE)
        // The unit row is hidden because case quantities use the base unit names shown in the
        // transfer row.
        unit.setVisibility(View.GONE)

        // Needs keyboard to be set already, which is why setupKeyboard assigns it before calling
        // loadCaseProduct.
        keyboard.setInputView(requireView().findViewById(R.id.big_product_qty_tv))
        requireView().findViewById<TextView>(R.id.big_product_qty_tv).isSelected = true
    }

    private fun updateSmallQty(qtyStr: String?) {
        if (isCaseMode()) {
            val view: LinearLayout = requireView().findViewById(R.id.product_transfer_ll)
            // The visibility check ensures caseItem was loaded before it is dereferenced.
            if (view.visibility == View.VISIBLE) {
                val qty = DecimalUtil.parseDecimalOrZero(qtyStr)
                requireView().findViewById<TextView>(R.id.small_product_qty_tv).text =
                    DecimalUtil.formatDefault(qty.multiply(caseItem!!.caseItemProductQuantity))
            }
        }
    }

    private fun refreshPhoto() {
        if (!TextUtils.isEmpty(product.discardPhoto)) {
            requireView().findViewById<AppCompatTextView>(R.id.photo_tv).visibility = View.GONE
            requireView().findViewById<ShadowLayout>(R.id.photo_fv).visibility = View.VISIBLE
            val options = BitmapFactory.Options().apply {
                // Decodes at one quarter of each dimension; for example, a 4000×3000 photo loads
                // as 1000×750, which cuts memory use by about sixteen times.
                inSampleSize = 4
            }
            val photoPath = product.discardPhoto
            val bitmap = BitmapFactory.decodeFile(photoPath, options)
            requireView().findViewById<ImageView>(R.id.photo_iv).setImageBitmap(bitmap)
        } else {
            // With no photo path, the prompt text is shown and the image frame is hidden.
            requireView().findViewById<AppCompatTextView>(R.id.photo_tv).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<ShadowLayout>(R.id.photo_fv).visibility = View.GONE
        }
    }

    private fun initSelectedUnit() {
        productUnits = sdkProduct.sdkProductUnits
        if (productUnits == null || productUnits!!.isEmpty()) {
            return
        }

        val unitUid = product.productUnitUid
        Logger.info("productUnitUid = $unitUid")

        // A null or zero unit uid selects the base unit.
        if (unitUid == null || unitUid == 0L) {
            selectedUnit = sdkProduct.baseUnit
            return
        }

        for (unit in productUnits!!) {
            if (unit.syncProductUnit.uid == unitUid) {
                selectedUnit = unit
                break
            }
        }

        // A uid that matches none of the product's units also falls back to the base unit.
        if (selectedUnit == null) {
            selectedUnit = sdkProduct.baseUnit
        }
    }

    /**
     * Handles selector results: type 1 sets the reason and type 2 sets the unit, using valueInt as
     * an index into the matching list.
     */
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        when (event.type) {
            1 -> {
                // Indexes past the end of the reason list are ignored.
                if (discardReasons.size <= event.valueInt) {
                    return
                }
                discardReason = discardReasons[event.valueInt]
                requireView().findViewById<AppCompatTextView>(R.id.reason_tv).text =
                    discardReason!!.detail
            }
            2 -> {
                // The index is used without a bounds check and relies on coming from the unit
                // selector built from productUnits.
                selectedUnit = productUnits!![event.valueInt]
                weightHelper?.setUnitName(selectedUnit!!.getSyncProductUnit().getName())
                val unitTv = requireView().findViewById<AppCompatTextView>(R.id.unit_tv)
                unitTv.text = selectedUnit!!.getSyncProductUnit().getName()
            }
        }
    }

    override fun onDestroyView() {
        if (weightHelper != null) {
            // Unregisters the scale helper before the view goes away, so no readings are delivered
            // to destroyed views.
            weightHelper!!.unregister()
        }
        super.onDestroyView()
    }
}
