/*
 * Builds a barcode-less product with a typed price and adds it to the current sale session, either
 * counted in pieces or weighed on a scale. The mode radio group drives applyProductMode. In piece
 * mode the plus and minus buttons and the keyboard edit the quantity. In weight mode, scale events
 * from the Otto bus update lastWeight, and onWeightReady, posted to the view, deducts tare and
 * writes the weight into qty_tv. qty_tv's text is the source of truth: readQuantity must refresh
 * inputQty before it is used, and every edit recomputes the subtotal.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.squareup.otto.Subscribe

import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic

import cn.valririo.www.mo.Product
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as AmountUtil
import cn.valririo.www.util.ScaleBarcodeUtil
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.vo.SdkProduct

import kotlinx.android.synthetic.main.dialog_weight_no_code_product.view.*

import log.Logger2

import app.ui.ResourceUtil

import java.math.BigDecimal

/**
 * 无码商品快捷添加弹窗：可选「常规商品」（按件计数）或「称重商品」（数量由秤读取，单位斤/公斤），
 * 输入单价后加入当前销售。
 */
class PopWeightNoCodeProduct : BaseFragment(), View.OnClickListener {

    private lateinit var keyboard: AppendNumberKeyboard
    /**
     * Starts at one so a newly opened dialog shows one piece; it is overwritten whenever
     * readQuantity parses qty_tv.
     */
    private var inputQty: BigDecimal = BigDecimal.ONE
    /**
     * Last raw scale reading accepted in weight mode, used to drop repeated identical readings.
     */
    private var lastWeight: BigDecimal = BigDecimal.ZERO
    /**
     * The scale reading minus tare when device lock is on; the untared value is written to the
     * session first.
     */
    private var realWeight: BigDecimal = BigDecimal.ZERO
    /**
     * Passed to ScaleBarcodeUtil for unit conversion and kept in step with unitLabel by the unit
     * listener; the initial value matches the catty button.
     */
    private var unitSymbol: String = "斤"
    private var unitLabel: String? = ResourceUtil.getStringRes(R.string.scale_unit_jin)
    /**
     * Lets onScaleEvent reprocess a reading even when its weight equals lastWeight.
     */
    private var unitChanged: Boolean = false
    private val symbol: String = DeviceUtil.currencySymbol

    init {
        animType = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_weight_no_code_product, container, false)
        registerBus()

        // Runs before the keyboard exists, which is why applyProductMode checks whether keyboard
        // is initialized.
        applyProductMode(R.id.common_product_rb)   // 默认常规商品
        rootView.qty_tv.setText(AmountUtil.formatDefault(inputQty))
        updateSubtotal()

        rootView.select_rg.setOnCheckedChangeListener { _, checkedId -> applyProductMode(checkedId) }
        // Changing the unit only swaps labels and unitSymbol; qty_tv keeps its value until the
        // next scale event is converted in onWeightReady.
        rootView.unit_rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.catty_rb) {
                unitLabel = getString(R.string.scale_unit_jin)
                unitSymbol = "斤"
            } else {
                unitLabel = getString(R.string.scale_unit_kg)
                unitSymbol = "公斤"
            }
            unitChanged = true   // 让下次 onScaleEvent 即便 weight 相同也刷新
            rootView.symbol_unit_tv.setText(unitLabel.toString())
            rootView.unit_tv.setText(unitLabel)
        }

        rootView.close_ib.setOnClickListener(this)
        rootView.root_ll.setOnClickListener(this)
        rootView.subtract_iv.setOnClickListener(this)
        rootView.add_iv.setOnClickListener(this)
        rootView.price_ll.setOnClickListener(this)
        rootView.qty_tv.setOnClickListener(this)

        // The keyboard starts out editing price_tv; its confirm action returns onKeyboardConfirm's
        // result and every text change refreshes quantity and subtotal.
        keyboard = AppendNumberKeyboard.getInstance().apply {
            setInputType(4)
            setInputView(this@PopWeightNoCodeProduct.rootView.price_tv)
            setActionListener { intent -> onKeyboardConfirm(intent) }
            setTextListener { onKeyboardInput(it) }
        }
        childFragmentManager.beginTransaction().replace(R.id.keyboard_fl, keyboard).commit()
        return rootView
    }

    /**
     * Pairs with registerBus in onCreateView so scale events stop arriving once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBus()
    }

    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        // Piece mode returns before lastWeight is updated. For example, a 1.25 reading in piece
        // mode leaves lastWeight at 0, so the same reading is applied after switching to weight
        // mode. View.post moves the UI update onto the main thread.
        if (!isActive) return
        val weight = event.weight
        Logger2.debug("ScaleEvent = $weight")
        if (weight == null) return
        if (weight.compareTo(lastWeight) != 0 || unitChanged) {
            // 当前为「常规商品」模式时，qty 字段不被秤控制（数量模式输入）
            if (rootView.common_product_rb != null && rootView.common_product_rb.isChecked) return
            lastWeight = weight
            Logger2.debug("ScaleEvent lastWeight= $lastWeight")
            rootView?.post { onWeightReady() }
        }
    }

    /**
     * Switching modes does not reset qty_tv, so a count typed in piece mode stays until a scale
     * reading replaces it. INVISIBLE keeps the unit group's layout space.
     */
    private fun applyProductMode(checkedId: Int) {
        rootView.symbol_tv.setText(symbol)
        if (checkedId == R.id.common_product_rb) {
            // QUANTITY mode（数量模式：unit_rg INVISIBLE，加减按钮显示）
            rootView.unit_rg.visibility = View.INVISIBLE
            rootView.symbol_unit_tv.setText(resources.getString(R.string.cnt_jian))
            rootView.product_qty_title_tv.setText(resources.getString(R.string.product_quantity))
            rootView.unit_tv.setText(resources.getString(R.string.cnt_jian))
            rootView.subtract_dv.visibility = View.VISIBLE
            rootView.subtract_iv.visibility = View.VISIBLE
            rootView.add_dv.visibility = View.VISIBLE
            rootView.add_iv.visibility = View.VISIBLE
            rootView.get_weight_dv.visibility = View.GONE
            rootView.get_weight_iv.visibility = View.GONE
        } else {
            // WEIGHT mode（称重模式：unit_rg VISIBLE，加减按钮隐藏）
            rootView.unit_rg.visibility = View.VISIBLE
            rootView.symbol_unit_tv.setText(unitLabel.toString())
            rootView.product_qty_title_tv.setText(resources.getString(R.string.product_weight))
            rootView.unit_tv.setText(unitLabel)
            rootView.subtract_dv.visibility = View.GONE
            rootView.subtract_iv.visibility = View.GONE
            rootView.add_dv.visibility = View.GONE
            rootView.add_iv.visibility = View.GONE
            rootView.get_weight_dv.visibility = View.VISIBLE
            rootView.get_weight_iv.visibility = View.VISIBLE
            // 切到称重商品时若键盘正在编辑数量，切回单价输入
            if (::keyboard.isInitialized && keyboard.getInputView() == rootView.qty_tv) rootView.price_ll.performClick()
        }
    }

    /** 确认键回调，添加成功返回 true。 */
    private fun onKeyboardConfirm(intent: Intent?): Boolean {
        // actionType 2 acts as cancel and closes the dialog through the close button.
        if (intent != null && intent.getIntExtra("actionType", 0) == 2) {
            rootView.close_ib.performClick()
            return false
        }
        // Checks run in order: empty price, then quantity of zero or less, then a price equal to
        // zero. For example, price "5" with quantity "0" shows qty_error.
        val priceStr = rootView.price_tv.text.toString()
        if (StringUtil.isEmpty(priceStr)) {
            showToastRes(R.string.input_price_error); return false
        }
        readQuantity()
        // A zero or negative quantity is rejected before the price is parsed.
        if (inputQty.signum() <= 0) { showToastRes(R.string.qty_error); return false }

        return try {
            val price = AmountUtil.parseDecimalOrZero(priceStr)
            // compareTo treats "0.00" as zero, so any zero-valued price is refused.
            if (price.compareTo(BigDecimal.ZERO) == 0) { showToastRes(R.string.no_code_product_not_free); return false }
            // Sell and buy price are both the typed price and stock is one; weight mode also marks
            // the item as weighed.
            val sdkProduct = SdkProduct(AmountUtil.generateLongId()).apply {
                name = resources.getString(R.string.no_code_product)
                sellPrice = price
                buyPrice = price
                barcode = ""
                setIsPoint(0)
                stock = BigDecimal.ONE
                if (rootView.weight_product_rb.isChecked) setIsWeighting(true)
            }
            // Weighed items are wrapped with merge and split disabled.
            val product = Product(sdkProduct, inputQty).apply {
                if (rootView.weight_product_rb.isChecked) setDisableMergeAndSplit(1)
                setIsNoCode(true)
            }
            RamStatic.session.addProduct(product)
            // Closes the dialog only after the product has been added; any exception while
            // building it shows price_error instead.
            activity?.onBackPressed()
            true
        } catch (e: Exception) {
            e.printStackTrace(); showToastRes(R.string.price_error); false
        }
    }

    /** 键盘输入回调：刷新数量与小计。 */
    private fun onKeyboardInput(number: String): Boolean {
        // The typed number is ignored; quantity and subtotal are recomputed from the views
        // whichever field was edited.
        refreshDisplay()
        return true
    }

    private fun onWeightReady() {
        if (!isActive) return
        realWeight = lastWeight
        // The session receives the raw reading before tare is deducted.
        RamStatic.session.sellingData.scaleWeight = realWeight
        if (AppSettings.enableDeviceLock) {
            // 扣除皮重
            realWeight = realWeight.subtract(RamStatic.session.getScaleQtySum())
            Logger2.debug("realWeight = $realWeight")
        }
        val weight = convertWeight(realWeight)
        // Shown with three decimals.
        rootView.qty_tv.setText(AmountUtil.formatPlain(weight, "0", 3))
        refreshDisplay()
    }

    private fun convertWeight(realWeight: BigDecimal): BigDecimal {
        // The reading is converted only when enableLabelBlack is set; otherwise the raw value is
        // shown under whichever unit label is selected.
        return if (AppSettings.enableLabelBlack) {
            ScaleBarcodeUtil.convertToUnitForward(unitSymbol, realWeight)
        } else realWeight
    }

    private fun refreshDisplay() {
        readQuantity()
        updateSubtotal()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> activity?.onBackPressed()
            // Tapping the background while the keyboard is visible sends it ENTER.
            R.id.root_ll -> { if (keyboard.isVisible) keyboard.handleKey(KeyEvent.KEYCODE_ENTER) }
            R.id.subtract_iv -> {
                readQuantity()
                // Subtracts only from one or more, so 2.5 becomes 1.5 while 0.4 stays unchanged.
                if (inputQty >= BigDecimal.ONE) {
                    inputQty = inputQty.subtract(BigDecimal.ONE)
                    rootView.qty_tv.setText(AmountUtil.formatDefault(inputQty))
                }
                updateSubtotal()
            }
            R.id.add_iv -> {
                readQuantity()
                // abs is applied first, so a quantity of -2 becomes 3.
                inputQty = inputQty.abs().add(BigDecimal.ONE)
                rootView.qty_tv.setText(AmountUtil.formatDefault(inputQty))
                updateSubtotal()
            }
            R.id.price_ll -> keyboard.setInputView(rootView.price_tv)
            R.id.qty_tv -> {
                // In weight mode the quantity comes only from the scale, so the keyboard is not
                // redirected to it.
                if (rootView.weight_product_rb.isChecked) {
                    showToastRes(R.string.weight_product_cannot_modify_qty)
                } else {
                    keyboard.setInputView(rootView.qty_tv)
                }
            }
        }
    }

    private fun readQuantity() {
        val txt = rootView.qty_tv.text.toString()
        // An empty string or a lone dot counts as zero, and a leading dot gets a zero prefix: ".5"
        // becomes 0.5.
        inputQty = if (txt == "" || txt == ".") BigDecimal.ZERO
        else BigDecimal(if (txt.startsWith(".")) "0$txt" else txt)
    }

    private fun updateSubtotal() {
        val price = AmountUtil.parseDecimalOrZero(rootView.price_tv.text.toString())
        // Uses whatever inputQty was last read, so callers run readQuantity first; for example,
        // 12.5 × 2 gives 25.
        val subtotal = price.multiply(inputQty)
        rootView.subtotal_tv.setText(getString(R.string.subtotal) + " " + AmountUtil.formatDefault(subtotal))
    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A visible keyboard gets the key first; BACK closes the dialog only if the keyboard did
        // not consume it.
        if (::keyboard.isInitialized && keyboard.isVisible) {
            if (keyboard.handleKey(keyCode)) return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.onBackPressed()
            return true
        }
        return super.handleKeyDown(keyCode, event)
    }

    companion object {
        @JvmStatic fun newInstance(): PopWeightNoCodeProduct = PopWeightNoCodeProduct()
    }
}
