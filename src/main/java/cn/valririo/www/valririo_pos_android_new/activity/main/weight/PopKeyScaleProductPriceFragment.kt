/*
 * Shows a dialog for changing one cart line's unit price and quantity. It reads the product, line
 * position and starting field from the fragment arguments, fills the price and quantity fields,
 * and takes digits from an on-screen keyboard or, in KeyScale mode, from hardware keys. While the
 * dialog is active, scale events refresh the quantity of weighing products. On confirm, the typed
 * price is turned into a percentage discount against the sell price and written back into the
 * product, which goes to the callback with its position. Cancel or close passes null instead.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.weight

import android.media.SoundPool
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.squareup.otto.Subscribe

import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic

import cn.valririo.www.mo.Product
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboardFragmentNew
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ScaleBarcodeUtil
import cn.valririo.www.view.appendPriceInput
import cn.valririo.www.view.deleteInput
import cn.valririo.www.view.handlerKeyBoardInputListener

import java.math.BigDecimal

import log.Logger2

import app.ui.ResourceUtil

/**
 * setCallback must be called before any button or confirm key is handled, because callback is
 * lateinit and every exit path invokes it.
 */
class PopKeyScaleProductPriceFragment : BaseFragment(), View.OnClickListener {

    /** 商品 */
    private var product: Product? = null
    /** 条目位置 */
    private var position = -1
    /** 改价改数量回调 */
    private lateinit var callback: (Int, Product?) -> Unit

    /** 1：改价，3：改数量 */
    private var inputType = 1

    /** 是否为键盘秤模式 */
    private val isKeyScaleMode = AppSettings.appType == "KeyScale"

    /** 是否为称重商品 */
    private var isWeighting = false
    /** 记住每次上秤的称值，用于重合值判断 */
    private var lastWeight: BigDecimal = BigDecimal.ZERO

    /**
     * The field that keyboard input edits; it is set by switchInputMode, so it is non-null once
     * bindViews has run.
     */
    private var currentInput: AppCompatTextView? = null
    /**
     * True right after a field is selected and false again once that field's text first changes;
     * it is passed to every input helper call.
     */
    private var inputFlag = false
    /** 主单位名称 */
    private var baseUnitName: String? = null


    //键盘Fgt
    private var keyboardFragment: NumberKeyboardFragmentNew? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registers with the event bus so that onScaleEvent receives scale readings.
        registerBus()

        rootView = inflater.inflate(R.layout.dialog_product_price_qty_edit, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        product = arguments?.getSerializable(ARG_PRODUCT) as Product
        position = arguments?.getInt(ARG_POSITION) ?: -1
        inputType = arguments?.getInt(ARG_INPUT_TYPE) ?: 1
        // With no product, the views stay unbound and currentInput stays null.
        if (product != null) {
            bindViews()
            isWeighting = product!!.sdkProduct.isWeighting
            baseUnitName = product!!.sdkProduct.baseUnitName
        }
        // Focus is requested after layout so that hardware key events reach this fragment.
        rootView.post {
            rootView.isFocusableInTouchMode = true
            rootView.requestFocus()
        }
    }

    override fun onPopBack() {
        super.onPopBack()
        Logger2.info("chlllll onPopBack!!!")
    }

    override fun onPushIn() {
        super.onPushIn()
        Logger2.info("chlllll onPushIn!!!")
    }

    override fun onDestroy() {
        releaseSoundPool()
        super.onDestroy()
    }

    /** 设置确定回调 */
    fun setCallback(callback: (Int, Product?) -> Unit) {
        this.callback = callback
    }

    /**
     * 绑定控件
     */
    private fun bindViews() {
        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.qty_tv).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.cur_price_tv).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.title_tv).text = "${getString(R.string.discount_price)}(${product!!.sdkProduct.name})"

        requireView().findViewById<AppCompatTextView>(R.id.original_amount_symbol_tv).text = DeviceUtil.currencySymbol
        requireView().findViewById<AppCompatTextView>(R.id.original_title_tv).text = getString(R.string.original_price) + " (" + DeviceUtil.currencySymbol + ")"
        requireView().findViewById<AppCompatTextView>(R.id.price_title_tv).text = getString(R.string.current_price) + " (" + DeviceUtil.currencySymbol + ")"
        requireView().findViewById<AppCompatTextView>(R.id.cur_price_symbol_tv).text = DeviceUtil.currencySymbol

        // A stored manualDiscount is a percentage of the sell price, so the shown price is
        // sellPrice × discount / 100; for example, 20 × 75 / 100 gives 15.
        if (product!!.manualDiscount != null) { //折扣
            requireView().findViewById<AppCompatTextView>(R.id.cur_price_tv).text =
                DecimalUtil.toPlainStringOrZero(product!!.sdkProduct.sellPrice.multiply(product!!.manualDiscount).divide(AmountUtils.HUNDRED))
        } else { //改价
            requireView().findViewById<AppCompatTextView>(R.id.cur_price_tv).text = DecimalUtil.toPlainStringOrZero(product!!.sdkProduct.sellPrice)
        }

        requireView().findViewById<AppCompatTextView>(R.id.original_subtotal_tv).text = DecimalUtil.toPlainStringOrZero(product!!.sdkProduct.sellPrice)
        requireView().findViewById<AppCompatTextView>(R.id.qty_tv).text = DecimalUtil.toPlainStringOrZero(product!!.qty)
        // Only non-weighing products get the highlighted quantity field and may edit it; a
        // weighing product is always forced to price input, and its quantity comes from the scale.
        if (!product!!.sdkProduct.isWeighting) { //非称重商品
            requireView().findViewById<AppCompatTextView>(R.id.qty_tv).setTextColor(ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor))
        } else {
            inputType = 1
        }

        switchInputMode(inputType)
        addKeyboardFragment()
    }




    /**
     * 添加键盘
     */
    private fun addKeyboardFragment() {
        // In KeyScale mode no on-screen keyboard is added, and input arrives through handleKeyDown
        // instead.
        if (isKeyScaleMode) return

        keyboardFragment = NumberKeyboardFragmentNew.create(::actionListener)
        childFragmentManager.beginTransaction()
            .replace(R.id.keyboard_ll, keyboardFragment!!, keyboardFragment!!::class.java.name)
            .commit()
    }

    /**
     * Receives key labels from the on-screen keyboard: "00" appends two zeros, "OK" submits and
     * closes, and any other label appends its first character to the selected field.
     */
    private fun actionListener(data: String) {
        Logger2.debug("chllll data>>>>>", data)
        playClickSound()
        when (data) {
            "DEL" -> {
                deleteInput(currentInput!!)
            }
            "00" -> {
                appendPriceInput(currentInput!!, '0', inputFlag)
                appendPriceInput(currentInput!!, '0', inputFlag)
            }
            "." -> appendPriceInput(currentInput!!, '.', inputFlag)
            "OK" -> {
                submitPrice()
                activity?.onBackPressed()
            }
            else -> appendPriceInput(currentInput!!, data[0], inputFlag)
        }
    }


    /**
     * 处理键盘秤按键输入
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Logger2.debug("chllll keyScale detail Fragment onKeyDown event==", event)
        // Any of the four confirm keys acts like a tap on OK and consumes the event; all other
        // keys go to the selected field and then to the base handler.
        if (event.action == KeyEvent.ACTION_DOWN &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
        ) {
            onClick(requireView().findViewById<Button>(R.id.ok_btn))
            return true
        }
        currentInput?.let { it.handlerKeyBoardInputListener(keyCode, event, inputFlag) }
        return super.handleKeyDown(keyCode, event)
    }

    /**
     * 切换输入模式
     */
    private fun switchInputMode(inputType: Int) {
        // Each switch resets inputFlag, so the next key press is treated as the first input in
        // that field.
        inputFlag = true

        // Input type 1 edits the price; any other value edits the quantity, and the divider under
        // the active field is shown.
        this.inputType = inputType
        if (inputType == 1) {
            currentInput = requireView().findViewById<AppCompatTextView>(R.id.cur_price_tv)
            requireView().findViewById<View>(R.id.price_dv).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.qty_dv).visibility = View.INVISIBLE
        } else {
            currentInput = requireView().findViewById<AppCompatTextView>(R.id.qty_tv)
            requireView().findViewById<View>(R.id.qty_dv).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.price_dv).visibility = View.INVISIBLE
        }

        currentInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                inputFlag = false
            }
        })
    }

    /** 单击按钮 */
    override fun onClick(v: View?) {
        // Taps that ClickGuard counts as too fast are ignored, including the OK tap triggered by a
        // confirm key.
        if (ClickGuard.isFastClick()) return

        playClickSound()
        when (v?.id) {
            R.id.close_ib,
            R.id.cancel_btn -> {
                callback.invoke(position, null)
                activity?.onBackPressed()
            }
            R.id.ok_btn -> {
                submitPrice()
                activity?.onBackPressed()
            }
            R.id.cur_price_tv -> {
                switchInputMode(1)
            }
            R.id.qty_tv -> {
                // Taps on the quantity of a weighing product are ignored, so it keeps showing the
                // scale value.
                if (!product!!.sdkProduct.isWeighting) { //非称重商品切换输入数量
                    switchInputMode(3)
                }
            }
        }
    }

    /** 提交改价结果 */
    private fun submitPrice() {
        // The discount is curPrice × 100 / sellPrice, rounded half-up to 10 places; for example,
        // sell price 20 with current price 15 gives 75.0000000000. A zero sell price gives 100. An
        // unreadable field parses as zero.
        val sellPrice = product!!.sdkProduct.sellPrice //商品销售价
        val curPrice = AmountUtils.parseDecimalOrZero(requireView().findViewById<AppCompatTextView>(R.id.cur_price_tv).text.toString()) //当前价格
        val manualDiscount = if (sellPrice.compareTo(BigDecimal.ZERO) != 0) { //商品销售价不是0，按当前价格折算折扣
            curPrice.multiply(AmountUtils.HUNDRED).divide(sellPrice, 10, BigDecimal.ROUND_HALF_UP)
        } else {
            AmountUtils.HUNDRED
        }
        val qty = AmountUtils.parseDecimalOrZero(requireView().findViewById<AppCompatTextView>(R.id.qty_tv).text.toString()) //更改后的数量

        // The product object itself is changed before the callback receives it.
        product!!.manualDiacountType = 1
        product!!.manualDiscount = manualDiscount
        product!!.qty = qty

        callback.invoke(position, product)
    }


    //---------------- 称重-----------------
    /**
     * 称值改变事件
     */
    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        // Readings are used only while the fragment is active and the product is weighed; a null
        // reading or one equal to the last accepted value is ignored.
        if (!isActive()) return
        if (!isWeighting) return

        val realWeight = event.weight
        Logger2.info("xxxxxx--->PopKeyScaleProductPriceFragment ScaleEvent = $realWeight")
        if (realWeight == null || !(realWeight.compareTo(lastWeight) != 0)) return

        lastWeight = realWeight
        // The display is updated in a Runnable posted to the root view, so it runs on the UI
        // thread.
        rootView?.post { updateWeightDisplay(realWeight) }
    }

    private fun updateWeightDisplay(weight: BigDecimal) {
        // The session keeps the raw reading, while the field shows the value after unit
        // conversion.
        RamStatic.session.sellingData.scaleWeight = weight

        val adjusted = adjustWeight(weight)
        requireView().findViewById<AppCompatTextView>(R.id.qty_tv).text = AmountUtils.formatByMode(adjusted)
    }

    private fun adjustWeight(realWeight: BigDecimal): BigDecimal {
        var weight = realWeight
        // Only when isEnableLabelBlack is on is the weight converted into the product's base unit;
        // otherwise it passes through unchanged.
        if (AppSettings.isEnableLabelBlack) {
            //按商品主单位换算重量
            weight = ScaleBarcodeUtil.convertToUnitForward(baseUnitName, weight)
        }
        return weight
    }




    //region 点击音效

    private var soundPool: SoundPool? = null
    /**
     * Holds the id returned by load; it stays 0 until the first click creates the pool.
     */
    private var soundId = 0

    private fun playClickSound() {
        // Click sounds play only when dual display is enabled.
        if (!AppSettings.isEnableDualDisplay) return

        if (soundPool == null) {
            soundPool = SoundPool.Builder().setMaxStreams(4).build()
            // The pool is created and the sound loaded on first use; the first click plays once
            // the load completes, and a zero id means the load failed and nothing plays.
            soundPool!!.setOnLoadCompleteListener { pool, sampleId, status ->
                if (status == 0) pool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f)
            }
            soundId = soundPool!!.load(activity, R.raw.sound_click, 0)
            return
        }
        if (soundId != 0) {
            soundPool?.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
        }
    }

    /**
     * Called from onDestroy, so the pool is stopped and freed with the fragment; a later click
     * would build a new pool.
     */
    private fun releaseSoundPool() {
        soundPool?.let {
            it.stop(soundId)
            it.release()
        }
        soundPool = null
    }

    //endregion

    //region Factory
    companion object Factory {
        private const val ARG_PRODUCT = "product"
        private const val ARG_POSITION = "position"
        private const val ARG_INPUT_TYPE = "inputType"  //1：改价，3：改数量

        /**
         * Builds the dialog with its arguments; onViewCreated reads them back.
         */
        fun create(position: Int, product: Product, inputType: Int): PopKeyScaleProductPriceFragment {
            return PopKeyScaleProductPriceFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                    putSerializable(ARG_PRODUCT, product)
                    putSerializable(ARG_INPUT_TYPE, inputType)
                }
            }
        }
    }
    //endregion
}
