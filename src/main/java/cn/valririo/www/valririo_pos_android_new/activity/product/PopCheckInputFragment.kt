/*
 * Shows a stock-count input dialog for one product, where the user enters a counted quantity, a
 * scale weight, or a case quantity that converts to base units, and then posts the result on the
 * event bus. newInstance packs the product and its list position into the arguments. onViewCreated
 * reads them back, fills productUnits and selectedUnit through setProduct, renders the header, and
 * defers keyboard setup to a posted runnable. That runnable attaches the keyboard, picks normal or
 * case input through loadCaseProduct, and installs the action listener that builds the result
 * Product and posts a ProductSelectedEvent. setStockTakingRule has to be called before the view is
 * created, because setProduct reads the rule.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterTextBinding
import cn.valririo.www.valririo_pos_android_new.databinding.DialogStockInputBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkCaseProductItemForRetail
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit

import config.AppSettings
import app.config.RamStatic
import app.db.CaseProductItemForRetailDao
import app.db.ProductDao
import app.product.unit.selectUnitPair
import app.selling.SellingManager
import app.ui.ResourceUtil
import app.ui2.loadCoverImage
import com.android.volley.toolbox.NetworkImageView
import hardware.scale.ScaleHelper
import log.Logger2

import java.math.BigDecimal
import java.math.RoundingMode

class PopCheckInputFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: DialogStockInputBinding
    /**
     * Created only for weighted products in the industry modes checked in onViewCreated, and only
     * outside zero-check sessions; it is unregistered in onDestroyView.
     */
    private var weightHelper: ScaleHelper? = null

    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    /**
     * Quantity already recorded for this product; null means none yet, which makes onViewCreated
     * choose a default input.
     */
    private var lastQty: BigDecimal? = null
    /**
     * Units offered in the unit popup; an empty list hides the unit row and a single entry
     * disables it.
     */
    private val productUnits = ArrayList<SdkProductUnit>()
    private var selectedUnit: SdkProductUnit? = null

    private lateinit var keyboard: AppendNumberKeyboard

    private var unitPopup: PopupWindow? = null
    /**
     * Position passed through newInstance and echoed back unchanged in the posted event.
     */
    private var position = -1

    private var stockTakingRule: SyncStockTakingTemplateSelectionRuleItem? = null
    /**
     * Read once at construction from cashier permissions; when false the stock figure is masked
     * and the default input is 0.
     */
    private var stockEnabled = false

    init {
        animType = 1
        stockEnabled = RamStatic.hasCashierAuth(1369619075620456481L)
    }

    /**
     * A rule with a non-zero productUnitUid forces that single unit and skips the product's own
     * units; if the id is missing from RamStatic.productUnitsById, the list stays empty and no
     * unit is selected. Otherwise selectUnitPair supplies both the list and the preselected unit.
     */
    fun setProduct(product: Product) {
        this.product = product
        this.sdkProduct = product.sdkProduct
        this.lastQty = product.qty
        if (stockTakingRule != null && stockTakingRule!!.productUnitUid != null && stockTakingRule!!.productUnitUid != 0L) {
            val u = RamStatic.productUnitsById[stockTakingRule!!.productUnitUid]

            if (u != null) {
                selectedUnit = SdkProductUnit()
                selectedUnit!!.syncProductUnit = u

                productUnits.add(selectedUnit!!)
            }
            return
        }

        val pair = product.selectUnitPair(true)
        val units = pair.first
        val selectedUnit = pair.second
        if (units != null) {
            productUnits.addAll(units)
        }
        this.selectedUnit = selectedUnit
    }

    /**
     * Must run before onViewCreated, since setProduct consults the rule only when the view is
     * being set up.
     */
    fun setStockTakingRule(ruleItem: SyncStockTakingTemplateSelectionRuleItem?) {
        stockTakingRule = ruleItem
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogStockInputBinding.inflate(inflater, container, false)
        rootView = binding.root
        registerBus()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the scale binding made in onViewCreated.
        weightHelper?.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keys match those written by newInstance.
        val product = requireArguments().getSerializable("product") as Product
        val position = requireArguments().getInt("position")

        this.setProduct(product)
        this.position = position

        (binding.pictureIv as NetworkImageView).loadCoverImage(sdkProduct.barcode)
        binding.barcodeTv.text = sdkProduct.barcode
        binding.nameTv.text = SellingManager.productDisplayLabel(sdkProduct, true)
        if (stockEnabled) {
            val dbProduct = ProductDao.getInstance().findEnabledByUid(sdkProduct.uid)
            if (dbProduct != null) {
                binding.stockTv.text = AmountUtils.formatDefault(dbProduct.stock)
            }
        } else {
            binding.stockTv.text = "**"
        }


        // The !! on selectedUnit assumes setProduct picked a unit whenever it added any to
        // productUnits.
        if (productUnits.size == 0) {
            binding.unitLl.visibility = View.GONE
        } else {
            binding.unitTv.text = selectedUnit!!.syncProductUnit.name
            binding.unitLl.visibility = View.VISIBLE

            if (productUnits.size == 1) {
                binding.unitLl.isEnabled = false
                binding.unitArrowIv.visibility = View.GONE
            }
        }

        // Example: with no prior qty, zeroCheck off and permission granted, a stock of 25 shows as
        // 25; with a prior qty of 7 the input shows 7 regardless of stock or session.
        val input = if (lastQty == null) {
            if (RamStatic.session.zeroCheck || !stockEnabled) "0"
            else AmountUtils.formatDefault(sdkProduct.stock)
        } else AmountUtils.formatDefault(lastQty)

        Logger2.info("input = $input")
        binding.qtyTv.text = input
        binding.bigProductQtyTv.text = input

        // The keyboard is created after layout, so anything that may touch `keyboard` before this
        // block runs (for example onClick or handleKeyDown) checks that it is initialized first.
        rootView.post {
            keyboard = AppendNumberKeyboard.getInstance()

            if (RamStatic.session.zeroCheck) {
                keyboard.setMode(3)
            } else {
                keyboard.setMode(0)
            }
            keyboard.setInputView(binding.qtyTv)

            // Runs only after keyboard is assigned, because showCaseViews retargets the keyboard
            // to the case quantity field.
            loadCaseProduct()
            // 匹配盘点模板时从零开始
            if (!RamStatic.session.zeroCheck
                && AppSettings.isWeighingCode(sdkProduct, "stockTaking")
            ) {
                binding.qtyTv.setText("0")
                binding.bigProductQtyTv.setText("0")
                keyboard.setResetOnInput(true)
            }
            // A null intent is a plain confirm that reads the typed fields. actionType 1 posts the
            // HUNDRED quantity with a special flag, and -1 posts zero quantity with event type -1.
            // The listener returns false only when it rejects the input, and in that case it posts
            // no event.
            keyboard.setActionListener {
                var stockCheckItemType: Int = 1
                var result = Product(sdkProduct, BigDecimal.ZERO)
                result.flag = 0
                if (it != null) {
                    when (it.getIntExtra("actionType", 0)) {
                        1 -> {
                            result.qty = AmountUtils.HUNDRED
                            result.flag = -993684
                        }
                        -1 -> {
                            stockCheckItemType = -1
                        }
                    }
                } else {
                    // Case branch example: 3 cases with caseItemProductQuantity 12 give 36 of the
                    // item product; if the session already lists that product with 10, the posted
                    // qty becomes 46.
                    if (result.sdkProduct.isProductMinStockManage && binding.caseQtyLl.visibility == View.VISIBLE) {
                        val caseQuantity = AmountUtils.parseDecimalOrZero(binding.bigProductQtyTv.text.toString())
                        val quantity = caseQuantity.multiply(caseItem!!.caseItemProductQuantity)
                        result = Product(caseSdkProduct!!, quantity)

                        // Matching relies on Product equality against the session's current
                        // selling list.
                        val index = RamStatic.session.sellingData.products.indexOf(result)

                        if (index > -1) {
                            val pp = RamStatic.session.sellingData.products.get(index)
                            val fullQuantity = pp.qty.add(result.qty)
                            // 结果未被使用
                            fullQuantity.divide(caseItem!!.caseItemProductQuantity, RoundingMode.DOWN)

                            result.qty = fullQuantity
                        }

                        // The posted unit comes from the item product's base unit, not from the
                        // case product's selected unit.
                        if (caseSdkProduct!!.baseUnit != null) {
                            result.productUnitName = caseSdkProduct!!.baseUnit.syncProductUnit.name
                            result.productUnitUid = caseSdkProduct!!.baseUnit.syncProductUnit.uid
                        }

                    } else {
                        val qty = AmountUtils.parseDecimalOrZero(binding.qtyTv.text.toString())
                        // Negative counts are refused only in session mode 3 outside zero check;
                        // other modes accept them.
                        if (qty.signum() < 0 && RamStatic.session.mode == 3 && !RamStatic.session.zeroCheck) {
                            showToastRes(R.string.check_qty_cant_below_zero)
                            return@setActionListener false
                        }
                        result.qty = qty
                        Logger2.info("PopCheckInputFragment qty = $qty")
                        if (selectedUnit != null) {
                            result.productUnitName = selectedUnit!!.syncProductUnit.name
                            result.productUnitUid = selectedUnit!!.syncProductUnit.uid
                        }
                    }
                }

                // The dialog is closed before the event is posted, and the event carries position
                // so the receiver can tell which row it belongs to.
                requireActivity().onBackPressed()

                val event = ProductSelectedEvent()
                event.type = stockCheckItemType
                event.product = result
                event.position = position

                BusProvider.getInstance().post(event)
                return@setActionListener true
            }

            // The keyboard is hosted as a child fragment inside keyboard_ll.
            val childFragmentManager1 = childFragmentManager.beginTransaction()
            childFragmentManager1.add(
                R.id.keyboard_ll,
                keyboard
            ).commit()

            // weightHelper is created later in onViewCreated but before this posted runnable runs,
            // so the scale can route its readings into the keyboard.
            if (weightHelper != null) {
                weightHelper!!.setInputTarget(keyboard)
            }

            // Requests focus on the root so it can take key input in touch mode.
            rootView.isFocusableInTouchMode = true
            rootView.requestFocus()

            binding.qtyLl.isActivated = true
        }

        // For weighted products the scale writes into qtyTv, and the title switches to weight with
        // the selected unit name shown.
        if ((IndustryChecks.isModeSevenOrBakeryOrOne()) && sdkProduct.isWeighting && !RamStatic.session.zeroCheck) {
            if (weightHelper == null) {
                weightHelper = ScaleHelper()
            }

            weightHelper!!.bind(this.binding.qtyTv, this.sdkProduct)
            if (selectedUnit != null) {
                weightHelper!!.setUnitName(selectedUnit!!.syncProductUnit.name)
            }
            this.binding.qtyTitleTv.setText(R.string.weight)
        }


        // Keeps the base-unit total in step with the case quantity as it is typed or changed by
        // the keyboard.
        binding.bigProductQtyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                this@PopCheckInputFragment.setCaseQuantity(editable.toString())
            }
        })

        binding.closeIb.setOnClickListener(this)
        binding.qtyLl.setOnClickListener(this)
        binding.unitLl.setOnClickListener(this)
        binding.rootLl.setOnClickListener(this)
        binding.bigProductQtyTv.setOnClickListener(this)

    }

    /**
     * Set by loadCaseProduct for case-managed products; the !! uses in the action listener and in
     * setCaseQuantity depend on these being filled.
     */
    private var caseItem: SdkCaseProductItemForRetail? = null
    private var caseSdkProduct: SdkProduct? = null

    /**
     * Starts from normal input. For a case-managed product, the first retail item linked through
     * caseProductUid gives the conversion; if there is no item, or its product is missing or
     * disabled, the dialog shows a toast and closes. The base total is computed once here from
     * whatever the case field already holds.
     */
    private fun loadCaseProduct() {
        showNormalInput()
        if (product.sdkProduct.isProductMinStockManage) {

            val caseItems = CaseProductItemForRetailDao.getInstance().queryItems("caseProductUid=?", arrayOf("" + sdkProduct.uid))
            if (caseItems.isEmpty()) {
                showToast(getString(R.string.is_not_case_product))
                requireActivity().onBackPressed()
                return
            }

            caseItem = caseItems[0]
            caseSdkProduct = ProductDao.getInstance().findEnabledByUid(caseItem!!.caseItemProductUid)

            if (caseSdkProduct == null) {
                showToast(getString(R.string.unpack_product_fail_warn))
                requireActivity().onBackPressed()
                return
            }

            showCaseViews()
            binding.bigProductUnitTv.text = product.sdkProduct.baseUnitName
            val caseQty = AmountUtils.parseDecimalOrZero(binding.bigProductQtyTv.text.toString())
            binding.baseQtyTv.text = AmountUtils.formatDefault(caseQty.multiply(caseItem!!.caseItemProductQuantity))
            binding.baseUnitTv.text = caseSdkProduct!!.baseUnitName

        }
    }

    /**
     * Recomputes only while the case views are visible, which happens only after loadCaseProduct
     * succeeded.
     */
    private fun setCaseQuantity(value: String) {
        if (product.sdkProduct.isProductMinStockManage) {
            if (binding.caseQtyLl.visibility == View.VISIBLE) {
                val num = AmountUtils.parseDecimalOrZero(value)
                binding.baseQtyTv.text = AmountUtils.formatDefault(num.multiply(caseItem!!.caseItemProductQuantity))
            }
        }
    }


    override fun onClick(view: View) {

        Logger2.info("PopCheckInputFragment onClick = $view")

        when (view.id) {
            R.id.big_product_qty_tv -> {
                binding.bigProductQtyTv.isSelected = true
                binding.bigProductQtyTv.isActivated = true
            }
            R.id.close_ib -> requireActivity().onBackPressed()
            R.id.root_ll -> {
                // Tapping the backdrop acts like pressing Enter on the keyboard, but only once it
                // exists and is visible.
                if (this::keyboard.isInitialized && keyboard.isVisible) {
                    keyboard.handleKeyCode(KeyEvent.KEYCODE_ENTER)
                }
            }
            R.id.unit_ll -> showUnitPopup()
        }
    }

    private fun showNormalInput() {
        binding.caseQtyLl.visibility = View.GONE
        binding.baseQtyLl.visibility = View.GONE
        binding.qtyLl.visibility = View.VISIBLE
    }

    /**
     * Also hides the unit row and retargets the keyboard, so it must run after keyboard is
     * assigned.
     */
    private fun showCaseViews() {
        binding.caseQtyLl.visibility = View.VISIBLE
        binding.baseQtyLl.visibility = View.VISIBLE
        binding.qtyLl.visibility = View.GONE
        binding.unitLl.visibility = View.GONE

        keyboard.setInputView(binding.bigProductQtyTv)
        binding.bigProductQtyTv.isSelected = true
    }

    private fun showUnitPopup() {

        // Avoids stacking a second popup on top of one that is already open.
        if (unitPopup != null && unitPopup!!.isShowing) {
            return
        }
        // Each opening builds a new popup and adapter over the current productUnits.
        unitPopup = CustomPopupWindow(activity)
        val view = View.inflate(activity, R.layout.pop_discard_reason_selector, null)
        val lv = view.findViewById<View>(R.id.reason_list) as ListView

        lv.adapter = ProductUnitAdapter()


        lv.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                run {
                    // A choice updates selectedUnit, the scale's unit label and the row text, and
                    // these later feed the posted unit name and uid.
                    selectedUnit = productUnits[position]
                    weightHelper?.setUnitName(selectedUnit?.syncProductUnit?.name)
                    binding.unitTv.text = selectedUnit!!.syncProductUnit.name
                    unitPopup!!.dismiss()
                }
            }


        unitPopup!!.contentView = view
        unitPopup!!.width = ResourceUtil.dipToPixels(180)
        unitPopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        unitPopup!!.setBackgroundDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.white_rect
            )
        )
        unitPopup!!.isOutsideTouchable = true
        unitPopup!!.showAsDropDown(binding.unitLl)
    }


    /**
     * Lists productUnits by name for the unit popup, reusing row views through a holder stored in
     * the view tag.
     */
    inner class ProductUnitAdapter : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var cv = convertView
            var holder: ViewHolder2? = null
            if (cv == null) {
                cv = View.inflate(parent!!.context, R.layout.adapter_text, null)
            }

            val tag = cv!!.tag as? ViewHolder2

            if (tag != null) {
                holder = tag
            }

            if (holder == null) {
                holder = ViewHolder2(cv)
            }

            // Rebinds only when the recycled holder last showed a different position; a fresh
            // holder starts at -1 and so always binds.
            if (holder.getPosition() != position) {
                holder.bind2(position)
                cv.tag = holder
            }

            return cv
        }

        override fun getItem(position: Int): Any? {
            return productUnits[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return productUnits.size
        }

        inner class ViewHolder2(private val rootView: View) {
            private lateinit var binding: AdapterTextBinding
            private var position: Int = -1

            fun getPosition(): Int {
                return position
            }

            fun bind2(position: Int) {
                // The binding is recreated on each bind2 call against the same row view.
                binding = AdapterTextBinding.bind(rootView)
                val unit = getItem(position) as SdkProductUnit
                binding.textTv.text = unit.syncProductUnit.name
                this.position = position
            }

        }
    }

    /**
     * The keyboard gets first chance at each key once it exists and is visible; an unhandled Back
     * closes the dialog, and other keys go to the base class.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (this::keyboard.isInitialized && keyboard.isVisible) {
            if (keyboard.handleKeyCode(keyCode)) {
                return true
            }
        }
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                requireActivity().onBackPressed()
                return true
            }
            else -> {
                return super.handleKeyDown(keyCode, event)
            }
        }
    }

    companion object {

        /**
         * Arguments are read back in onViewCreated; the product must be Serializable to go into
         * the Bundle.
         */
        @JvmStatic
        fun newInstance(product: Product, position: Int): PopCheckInputFragment {
            return PopCheckInputFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("product", product)
                    putInt("position", position)

                }
            }
        }

    }
}
