/*
 * Lets the user build a product's flow-in quantity as a list of signed entries, typed on an
 * embedded number keyboard or read from an electronic scale, and returns their sum to the caller.
 * onCreateView reads the product and list position from the arguments, picks a unit, restores
 * earlier entries and wires the keyboard, whose action callbacks feed addInput. Each entry is
 * stored in inputHistories and shown as an operator icon plus a chip in inputHistoryFl, and the
 * total shown is recomputed from that list by getTotalQty. inputMode, manualInput and the
 * keyboard's current input view are shared state that decide how the next value is signed and
 * flagged. Pressing OK writes the total and the entry list back onto the product, leaves the
 * screen and posts a ProductSelectedEvent on the bus.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.DeviceUtil
import app.config.RamStatic
import app.selling.SellingManager
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopFlowInMultiInputBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.ScaleBarcodeUtil
import cn.valririo.www.util.AmountUtils.formatPlain
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.util.toDecimal
import cn.valririo.www.vo.InputHistory
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit
import hardware.scale.ScaleHelper
import java.math.BigDecimal
import log.Logger2

class PopFlowInMultiInputFragment : BaseFragment(), View.OnClickListener {

    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    /**
     * bindProduct dereferences this with !!, so the product must carry a non-null unit list.
     */
    private var sdkProductUnits: List<SdkProductUnit>? = null
    /**
     * Stays null when the product has no units; unitTv then shows an empty string.
     */
    private var selectedUnit: SdkProductUnit? = null
    /**
     * -1 means there is no existing row to restore entries from; the value is passed back
     * unchanged in the event posted on OK.
     */
    private var position = -1
    /**
     * True while values are typed rather than weighed; it is stamped onto each new typed entry and
     * decides whether that entry's chip shows the touch icon. Only setScaleMode changes it, always
     * as the negation of whether weighing is active.
     */
    private var manualInput = false
    private var hasScale = false
    /**
     * Signed entries whose sum is the total quantity; subtract entries are stored negated, so
     * getTotalQty only has to add them.
     */
    internal val inputHistories = ArrayList<InputHistory>()
    private var scaleHelper: ScaleHelper? = null
    internal var binding: PopFlowInMultiInputBinding? = null
    private lateinit var keyboard: AppendNumberKeyboard
    // 0 = 加，1 = 减，2 = 未选择运算符
    private var inputMode = 2
    internal var popupWindow: PopupWindow? = null

    init {
        animType = 3
    }

    /**
     * Chooses selectedUnit in three steps: the unit whose synced uid equals
     * product.productUnitUid, else the mode-dependent default from initSelectedUnit, else the base
     * unit. A null or 0 uid counts as no saved unit. Example: a saved uid of 42 that matches none
     * of the units falls through to initSelectedUnit.
     */
    private fun bindProduct(product: Product) {
        this.product = product
        this.sdkProduct = product.sdkProduct
        sdkProductUnits = sdkProduct.sdkProductUnits

        if (sdkProductUnits!!.isNotEmpty()) {
            val unitUid = product.productUnitUid
            if (unitUid == null || unitUid == 0L) {
                initSelectedUnit()
            } else {
                for (unit in sdkProductUnits!!) {
                    if (unit.getSyncProductUnit().uid == unitUid) {
                        selectedUnit = unit
                        break
                    }
                }
                // Reached when the saved uid matched none of the product's units.
                if (selectedUnit == null) {
                    initSelectedUnit()
                }
            }

            // Covers initSelectedUnit returning a null request unit in session mode 5.
            if (selectedUnit == null) {
                selectedUnit = sdkProduct.baseUnit
            }
        }
    }

    private fun initSelectedUnit() {
        // Session mode 5 starts from the product's request unit; every other mode starts from its
        // base unit.
        val sellingType = RamStatic.session.mode
        selectedUnit =
            if (sellingType == 5) {
                sdkProduct.requestUnit
            } else {
                sdkProduct.baseUnit
            }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PopFlowInMultiInputBinding.inflate(inflater, container, false)

        // These keys must match the ones written by newInstance.
        val product = requireArguments().getSerializable("product") as Product
        position = requireArguments().getInt("position")

        // When this cashier permission is absent, the stock figure below is masked as "**".
        hasScale = RamStatic.hasCashierAuth(1369619075620456481L)

        bindProduct(product)

        // Earlier entries are restored only for an existing row. They are copied into
        // inputHistories, so edits here do not reach the product until OK assigns the list back.
        if (position != -1 && !product.flowInHistories.isNullOrEmpty()) {
            inputHistories.addAll(product.flowInHistories)
            refreshHistory()
        }

        // 绑定商品信息
        binding!!.pictureIv.loadBarcodeCover(
            sdkProduct.barcode,
            ResourceUtil.getProductBackground(false)
        )
        binding!!.nameTv.text = SellingManager.productDisplayLabel(sdkProduct, false)

        // A null or empty formatted attribute hides the whole attribute row.
        val formattedAttribute6 = sdkProduct.getAttribute6(true)
        if (formattedAttribute6 == null || formattedAttribute6.isEmpty()) {
            binding!!.attributeLl.visibility = View.GONE
        } else {
            binding!!.attributeLl.visibility = View.VISIBLE
            binding!!.attributeTv.text = formattedAttribute6
        }

        binding!!.sellPriceTv.text = DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.sellPrice)
        binding!!.buyPriceTv.text = DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.buyPrice)
        binding!!.stockTv.text = if (hasScale) {
            AmountUtils.formatQuantity(sdkProduct.stock)
        } else {
            "**"
        }

        // 总数标签和单位
        if (sdkProduct.isWeighting) {
            binding!!.totalQtyTitleTv.text = getString(R.string.total_weight)
        } else {
            binding!!.totalQtyTitleTv.text = getString(R.string.total_quantity)
        }
        binding!!.unitTv.text = selectedUnit?.getSyncProductUnit()?.name ?: ""

        binding!!.infoTv.text = ScaleBarcodeUtil.getCurrentUnitName()

        // 绑定点击事件
        binding!!.closeIb.setOnClickListener(this)
        binding!!.inputLl.setOnClickListener(this)
        binding!!.totalQtyLl.setOnClickListener(this)
        binding!!.scaleLl.setOnClickListener(this)
        binding!!.clearBtn.setOnClickListener(this)
        binding!!.cancelBtn.setOnClickListener(this)
        binding!!.okBtn.setOnClickListener(this)

        // 键盘插入fragment
        keyboard = AppendNumberKeyboard.getInstance()
        keyboard.setInputType(13)
        switchInputView(binding!!.inputEt)

        // Any typed key switches to manual mode, so a value entered while the scale was active is
        // flagged as manual.
        keyboard.setOnInputListener {
            setScaleMode(false)
            true
        }

        // Action 3 puts in a plus operator, action 4 a minus, action 5 commits the current value
        // and action 6 clears the current field. Other codes are ignored, and every call reports
        // the action as handled.
        keyboard.setOnActionListener { intent: Intent? ->
            val type = intent?.getIntExtra("actionType", 0)
            when (type) {
                3 -> {
                    // addOperatorView runs before inputMode changes, so it sees the previous mode.
                    // Pressing minus and then plus with nothing typed replaces the minus icon
                    // instead of stacking both. If a value is already typed, it is committed at
                    // once with this operator and the mode returns to 2.
                    addOperatorView(0)
                    inputMode = 0
                    if (keyboard.getInputView() == binding!!.inputEt) {
                        // The activated state marks inputEt as subtracting: plus clears it and
                        // minus sets it.
                        binding!!.inputEt.setActivated(false)
                        if (keyboard.getInputView().text.toString().isNotEmpty()) {
                            addInput(inputMode, keyboard.getInputView().text.toString(), manualInput)
                            inputMode = 2
                        }
                    }
                }

                4 -> {
                    addOperatorView(1)
                    inputMode = 1
                    if (keyboard.getInputView() == binding!!.inputEt) {
                        binding!!.inputEt.setActivated(true)
                        if (keyboard.getInputView().text.toString().isNotEmpty()) {
                            addInput(inputMode, keyboard.getInputView().text.toString(), manualInput)
                            inputMode = 2
                        }
                    }
                }

                5 -> {
                    val qty = keyboard.getInputView().text.toString()
                    // An empty field only shows a hint and records nothing.
                    if (qty.isEmpty()) {
                        showToastRes(R.string.input_or_scale_first)
                        return@setOnActionListener true
                    }
                    // On inputEt a value needs a pending operator, so committing with no operator
                    // chosen leaves the text in place and records nothing. On totalQtyEt the value
                    // is committed as a target total.
                    if (inputMode == 2 && keyboard.getInputView() == binding!!.inputEt) {
                        return@setOnActionListener true
                    }
                    addInput(inputMode, keyboard.getInputView().text.toString(), manualInput)
                    inputMode = 2
                }

                6 -> {
                    // Clearing the field also leaves scale mode.
                    keyboard.getInputView().setText("")
                    setScaleMode(false)
                }
            }
            true
        }

        // commitAllowingStateLoss attaches the keyboard without throwing even if the host's state
        // has already been saved.
        val transaction = childFragmentManager.beginTransaction()
        transaction
            .add(binding!!.keyboardFl.id, keyboard)
            .commitAllowingStateLoss()

        registerBus()

        return binding!!.root
    }

    /**
     * Scale weighing is set up only when IndustryUtils.isModeSevenOrBakery() holds, the product is
     * weighted and the session mode is 9. The helper then writes weights into inputEt using the
     * selected unit's name. Without a connected scale the screen starts in manual mode, and in
     * every other case setScaleMode is not called here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (IndustryUtils.isModeSevenOrBakery()) {
            if (sdkProduct.isWeighting && RamStatic.session.mode == 9) { //称重
                if (RamStatic.electronicScale != null) { //电子秤
                    if (scaleHelper == null) {
                        scaleHelper = ScaleHelper()
                    }
                    scaleHelper!!.bind(binding!!.inputEt, sdkProduct)
                    selectedUnit?.let { scaleHelper!!.setUnitName(it.getSyncProductUnit().name) }
                    setScaleMode(true)
                } else { //无电子秤
                    setScaleMode(false)
                }
            }
        }
    }

    /**
     * Takes one of two paths depending on where the keyboard is typing. On inputEt the value is a
     * delta: it is negated for operator 1, recorded and shown as a chip, then the field is
     * cleared, scale mode is re-armed and the total label is refreshed. Otherwise the value is a
     * target total, and the stored entry is its difference from the current sum.
     */
    private fun addInput(operator: Int, inputStr: String, isManual: Boolean) {

        if (keyboard.getInputView() == binding!!.inputEt) { //手动输入
            var input = inputStr.toDecimal()
            if (operator == 1) {
                input = input.negate()
            }
            val inputHistory = InputHistory(input, operator, isManual)
            inputHistories.add(inputHistory)

            addHistoryView(inputHistory)

            binding!!.inputEt.text = ""
            setScaleMode(true) // Reset to scale mode after manual input
            val total = getTotalQty()
            binding!!.totalQtyEt.text = formatPlain(total, "0", 3)
        } else { //称重
            val total = getTotalQty()
            // Example: with a current total of 10, a target of 12 stores +2 with operator 0 and a
            // target of 7 stores -3 with operator 1. A target of 10 records nothing. Entries from
            // this path are never flagged as manual.
            val newInput = AmountUtils.parseDecimalOrZero(inputStr).subtract(total)

            val type: Int =
                if (newInput.signum() == 0) {
                    return
                } else if (newInput.signum() > 0) {
                    0
                } else {
                    1
                }

            val inputHistory = InputHistory(newInput, type, false)
            inputHistories.add(inputHistory)

            addOperatorView(type)
            addHistoryView(inputHistory)
        }
    }

    /**
     * Plain sum of the signed entries; an empty list gives zero.
     */
    internal fun getTotalQty(): BigDecimal {
        var total = BigDecimal.ZERO
        for (inputHistory in inputHistories) {
            total = total.add(inputHistory.input)
        }
        return total
    }

    /**
     * Rebuilds every operator icon and chip from inputHistories and recomputes the total,
     * discarding whatever the history layout held before.
     */
    internal fun refreshHistory() {
        binding!!.inputHistoryFl.removeAllViews()

        for (history in inputHistories) {
            addOperatorView(history.operator)
            addHistoryView(history)
        }

        val total = getTotalQty()
        binding!!.totalQtyEt.text = formatPlain(total, "0", 3)
    }

    /**
     * Operator 0 draws a plus icon and any other value a minus. While an operator is pending
     * (inputMode 0 or 1), the last child of the history layout is taken to be that operator and
     * removed first, so only one pending operator is shown.
     */
    private fun addOperatorView(operator: Int) {
        val childAmount = binding!!.inputHistoryFl.childCount
        // 已有运算符时替换最后一个运算符
        if ((inputMode == 0 || inputMode == 1) && childAmount > 0) {
            binding!!.inputHistoryFl.removeViewAt(childAmount - 1)
        }

        val operatorView = layoutInflater.inflate(R.layout.item_operator, binding!!.inputHistoryFl, false)
        if (operator == 0) {
            (operatorView as ImageView).setImageResource(R.drawable.ic_operator_add)
        } else {
            (operatorView as ImageView).setImageResource(R.drawable.ic_operator_subtract)
        }
        binding!!.inputHistoryFl.addView(operatorView)
    }

    /**
     * Shows an entry as a chip holding its absolute value. The sign is carried by the operator
     * icon before it and by the activated state on subtract entries. An entry that formats as "0"
     * gets no chip, although it stays in the list and its operator icon has already been added.
     */
    private fun addHistoryView(inputHistory: InputHistory) {
        val inputStr: String? =
            AmountUtils.formatPlain(inputHistory.input.abs(), "0", 3)
        Logger2.debug("alex--->>operator=${inputHistory.operator},inputStr=$inputStr,manualInput=${inputHistory.manualInput}")
        if (inputStr == null || inputStr == "0") return

        val flowInInput = layoutInflater.inflate(R.layout.item_flow_in_input, binding!!.inputHistoryFl, false)
        val touchIv = flowInInput.findViewById<ImageView>(R.id.touch_iv)
        val inputTv = flowInInput.findViewById<TextView>(R.id.input_tv)

        // This reads the entry's own manualInput flag, so restored chips keep the icon of the
        // mode they were entered in.
        if (inputHistory.manualInput) {
            touchIv.visibility = View.VISIBLE
        } else {
            touchIv.visibility = View.GONE
        }

        inputTv.text = inputStr
        flowInInput.setActivated(inputHistory.operator == 1)

        flowInInput.setOnClickListener {
            showHistoryMenu(flowInInput, inputHistory)
        }

        binding!!.inputHistoryFl.addView(flowInInput)
    }

    // 显示历史菜单：删除，调用 DialogFragment 确认删除
    private fun showHistoryMenu(anchor: View, inputHistory: InputHistory) {
        // Only one menu shows at a time; a tap while it is showing is ignored.
        if (popupWindow?.isShowing == true) return

        popupWindow = CustomPopupWindow(activity)
        val view = View.inflate(activity, R.layout.pop_flow_in_qty_operate, null)
        val operateTv = view.findViewById<TextView>(R.id.operate_tv)
        operateTv.setOnClickListener {
            // Deletion goes through a confirmation dialog whose callback is a
            // HistoryRemovalListener holding this fragment and the tapped entry.
            SimpleWarningDialogFragment.withMessage(getString(R.string.delete_item)).apply {
                setOkText(this@PopFlowInMultiInputFragment.getString(R.string.ok))
                setListener(HistoryRemovalListener(this@PopFlowInMultiInputFragment, inputHistory))
                showInFragment(this@PopFlowInMultiInputFragment)
            }
        }
        popupWindow?.contentView = view
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.setBackgroundDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.white_rect))
        // Because a background drawable is set, a touch outside the popup closes it.
        popupWindow?.isOutsideTouchable = true

        popupWindow?.showAsDropDown(anchor)
    }

    /**
     * Views are matched by identity against the binding's views.
     */
    override fun onClick(v: View) {
        val id = v

        if (id == binding!!.closeIb || id == binding!!.cancelBtn) {
            // Closing or cancelling leaves the screen without changing the product or posting an
            // event.
            requireActivity().onBackPressed()
        } else if (id == binding!!.inputLl) {
            switchInputView(binding!!.inputEt)
            keyboard.setSubEnabled(true)
            keyboard.setAddEnabled(true)
        } else if (id == binding!!.totalQtyLl) {
            // The add and subtract keys are disabled while typing the total, so a value here can
            // only be committed as a target total through action 5.
            switchInputView(binding!!.totalQtyEt)
            keyboard.setSubEnabled(false)
            keyboard.setAddEnabled(false)
        } else if (id == binding!!.scaleLl) {
            setScaleMode(true)
        } else if (id == binding!!.clearBtn) {
            SimpleWarningDialogFragment.withMessage(getString(R.string.clear_history_hint)).apply {
                setOkText(this@PopFlowInMultiInputFragment.getString(R.string.ok))
                setListener(object : BaseDialogFragment.DialogCallback {
                    // The clearing happens in onResult, and the total label then shows zero.
                    override fun onResult(data: Intent?) {
                        inputHistories.clear()
                        binding!!.inputHistoryFl.removeAllViews()
                        val total = getTotalQty()
                        binding!!.totalQtyEt.text = formatPlain(total, "0", 3)
                    }
                    override fun onConfirmed() {
                    }

                    override fun onCancelled() {
                    }
                })
                showInFragment(this@PopFlowInMultiInputFragment)
            }
        } else if (id == binding!!.okBtn) {
            // If nothing was committed, a value still typed in inputEt is kept as a single plus
            // entry so a lone typed quantity is not lost. A value typed on top of existing entries
            // is not added.
            if (ListUtils.isEmpty(inputHistories)) {
                val inputStr = binding!!.inputEt.text.toString()
                val key = keyboard.getInputView()
                if (key == binding!!.inputEt && !TextUtils.isEmpty(inputStr)) {
                    val inputHistory = InputHistory(inputStr.toDecimal(), 0, manualInput)
                    inputHistories.add(inputHistory)
                }
            }

            val total = getTotalQty()
            product.qty = total
            // The product keeps a reference to this list, so the entries are restored the next
            // time the popup opens for this row.
            product.flowInHistories = inputHistories

            // The screen is left before the event is posted. Type -1 means the total is zero (for
            // example, entries +5 and -5); type 1 covers every other total, negative ones
            // included.
            requireActivity().onBackPressed()

            val event = ProductSelectedEvent()
            event.setType(if (product.qty.signum() == 0) -1 else 1)
            event.setProduct(product)
            event.setPosition(position)

            BusProvider.getInstance().post(event)
        }
    }

    /**
     * Points the keyboard at the given field and moves the blinking cursor, starting its animation
     * on the chosen field and stopping it on the other. Both cursor backgrounds must be
     * AnimationDrawables, or the casts throw.
     */
    private fun switchInputView(inputView: TextView) {
        keyboard.setInputView(inputView)

        if (inputView == binding!!.inputEt) {
            binding!!.inputCursorIv.setVisibility(View.VISIBLE)
            binding!!.totalQtyCursorIv.setVisibility(View.GONE)
            (binding!!.inputCursorIv.background as AnimationDrawable).start()
            (binding!!.totalQtyCursorIv.background as AnimationDrawable).stop()
        } else {
            binding!!.inputCursorIv.setVisibility(View.GONE)
            binding!!.totalQtyCursorIv.setVisibility(View.VISIBLE)
            (binding!!.inputCursorIv.background as AnimationDrawable).stop()
            (binding!!.totalQtyCursorIv.background as AnimationDrawable).start()
        }
    }

    /**
     * Turns weighing on only when it is requested and a scale is connected; otherwise the screen
     * switches to manual. For example, start=true with no scale gives manual mode. Starting to
     * weigh resets the helper's weight to null. The scale button is shown only in manual mode with
     * a scale connected, as the way back to weighing.
     */
    private fun setScaleMode(start: Boolean) {
        val need = start && RamStatic.electronicScale != null
        if (scaleHelper != null) {
            scaleHelper!!.setWeightingEnabled(need)
        }

        if (need && scaleHelper != null) {
            scaleHelper!!.setWeight(null)
        }

        manualInput = !need

        binding!!.scaleLl.visibility = View.GONE

        if (need) {
            binding!!.scaleModeTv.setText(R.string.input_by_scale)
            binding!!.scaleModeIv.setImageResource(R.drawable.ic_scale)
        } else {
            binding!!.scaleModeTv.setText(R.string.inputing)
            binding!!.scaleModeIv.setImageResource(R.drawable.ic_manual)

            if (RamStatic.electronicScale != null) {
                binding!!.scaleLl.visibility = View.VISIBLE
            }
        }
    }

    companion object FACTORY {
        /**
         * Arguments survive fragment recreation, and the keys "product" and "position" must match
         * the ones read in onCreateView.
         */
        fun newInstance(product: Product, position: Int): PopFlowInMultiInputFragment {
            val fragment = PopFlowInMultiInputFragment()
            val args = Bundle()
            args.putSerializable("product", product)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stops the scale helper and drops the binding along with the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scaleHelper?.unregister()
        binding = null
    }

}
