/*
 * Shows the live scale reading in the selling screen and keeps the shared selling data in step
 * with it, driven by ScaleEvent and RefreshEvent posts on the Otto bus. onScaleEvent treats a
 * reading as stable when it equals the previous one, stores stable weights in
 * RamStatic.sellingMrg, repaints the weight and updates the current scale product's subtotal.
 * setScaleFun switches the panel among three layouts: an empty line, the zero/tare buttons, or a
 * product row. The view registers on the bus in its initializer, so unregisterBus is needed to
 * leave it. setActivity supplies the theme colours and the host used by dialogs and presentation
 * checks. A simulated weight can resend ScaleEvents on a timer until it is stopped.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.selling.SellingManager
import app.log.SdkLogger
import settings.AppSettings as AppSettings2
import app.product.ProductSaleChain
import app.sale.adapter.ScaleProductHandler
import app.ui.ResourceUtil
import hardware.scale.ScaleFactory2
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PresentationWeightEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.otto.data.WeightData
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopNumberInputFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.setting.ScaleStepSettingFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.view.NoPaddingTextView
import com.squareup.otto.Subscribe
import log.Logger2 as Logger
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal
import java.math.RoundingMode
import app.settings.OptionsStore

/**
 * 重量模块。
 * 通过 [setActivity] 获取宿主 MainActivity。
 */
class WeightModuleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Current layout mode last passed to setScaleFun (0 empty, 1 weighing, 2 product). Event
     * handlers read it so they switch layouts only when the mode actually changes.
     */
    private var scaleMode: Int = 0
    private var weightHelper: ScaleProductHandler? = null
    /**
     * Previous raw reading from the scale. A new reading equal to it counts as stable, and it
     * becomes null after an event that carries no weight.
     */
    private var lastWeight: BigDecimal? = BigDecimal.ZERO
    private var activity: BaseActivity? = null
    /**
     * Both colours stay 0 until setActivity resolves them from the host theme.
     */
    private var mainColor: Int = 0
    private var mainColorLight: Int = 0
    /**
     * Views already found, keyed by id, so repeated lookups skip findViewById. Only non-null
     * results are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * While mocking is true, mockTickRunnable keeps reposting mockWeight as a scale event.
     * stopMockWeight clears both fields.
     */
    internal var mockWeight: BigDecimal? = null
    internal var mocking: Boolean = false

    private fun allowWeightClick(): Boolean = false

    init {
        // Must run before any findCachedView call, because every later step in this block looks up
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_weight_module, this)
        // From here on this instance receives ScaleEvent and RefreshEvent until unregisterBus is
        // called.
        BusProvider.getInstance().register(this)
        resetWeightDisplay()
        resetSellingState()
        bindButtons()
    }

    /**
     * Repaints the zero weight right after resolving the colours, so the text picks up
     * mainColorLight instead of 0.
     */
    fun setActivity(activity: MainActivity) {
        this.activity = activity
        mainColor = ResourceUtil.resolveThemeAttr(activity, R.attr.mainColor)
        mainColorLight = ResourceUtil.resolveThemeAttr(activity, R.attr.mainColorLight3)
        setWeightWithColor(BigDecimal.ZERO)
        weightHelper = ScaleProductHandler(ProductSaleChain.create(activity))
    }

    fun refreshWeight() {
        resetWeightDisplay()
    }

    /**
     * Ends any simulated weight without posting a reset event, then leaves the bus.
     */
    fun unregisterBus() {
        stopMockWeight(false)
        BusProvider.getInstance().unregister(this)
    }

    /** mode：0 无重量，1 称重中，2 显示商品 */
    fun setScaleFun(mode: Int) {
        // With a connected scale, mode 1 shows the zero/tare row only if at least one of the two
        // buttons is supported, and otherwise falls back to the empty line. For example, flags 3
        // show both buttons, while flags 4 show neither button but show the tare indicator.
        scaleMode = mode
        val eScale = RamStatic.electronicScale
        if (eScale != null) {
            // 位 2：可清零，位 1：可去皮，位 4：显示去皮状态
            val flag = eScale.getFunctionFlags()
            when (mode) {
                0 -> { findCachedView<ImageView>(ViewIds.empty_line_iv).visibility = View.VISIBLE; findCachedView<LinearLayout>(ViewIds.clear_pure_ll).visibility = View.GONE; findCachedView<LinearLayout>(ViewIds.product_ll).visibility = View.GONE }
                1 -> {
                    findCachedView<Button>(ViewIds.clear_btn).visibility = if (flag and 2 == 0) View.GONE else View.VISIBLE
                    findCachedView<Button>(ViewIds.pure_btn).visibility = if (flag and 1 == 0) View.GONE else View.VISIBLE
                    if (findCachedView<Button>(ViewIds.clear_btn).visibility == View.VISIBLE || findCachedView<Button>(ViewIds.pure_btn).visibility == View.VISIBLE) { findCachedView<LinearLayout>(ViewIds.clear_pure_ll).visibility = View.VISIBLE; findCachedView<ImageView>(ViewIds.empty_line_iv).visibility = View.GONE; findCachedView<LinearLayout>(ViewIds.product_ll).visibility = View.GONE } else { findCachedView<LinearLayout>(ViewIds.clear_pure_ll).visibility = View.GONE; findCachedView<ImageView>(ViewIds.empty_line_iv).visibility = View.VISIBLE; findCachedView<LinearLayout>(ViewIds.product_ll).visibility = View.GONE }
                }
                2 -> { findCachedView<LinearLayout>(ViewIds.clear_pure_ll).visibility = View.GONE; findCachedView<ImageView>(ViewIds.empty_line_iv).visibility = View.GONE; findCachedView<LinearLayout>(ViewIds.product_ll).visibility = View.VISIBLE }
            }
            // The tare indicator row follows flag bit 4 in every mode whenever a scale is present.
            findCachedView<LinearLayout>(ViewIds.pure_ll).visibility = if (flag and 4 == 0) View.GONE else View.VISIBLE
        } else {
            // Without a scale there is never a zero/tare row, so modes 0 and 1 look the same.
            findCachedView<LinearLayout>(ViewIds.clear_pure_ll).visibility = View.GONE
            when (mode) {
                0, 1 -> { findCachedView<ImageView>(ViewIds.empty_line_iv).visibility = View.VISIBLE; findCachedView<LinearLayout>(ViewIds.product_ll).visibility = View.GONE }
                2 -> { findCachedView<ImageView>(ViewIds.empty_line_iv).visibility = View.GONE; findCachedView<LinearLayout>(ViewIds.product_ll).visibility = View.VISIBLE }
            }
        }
    }

    /**
     * Visibility is only assigned when it changes. Whenever the bar is shown, the continue toggle
     * is hidden in selling mode 10, which also forces continueWeighing off through
     * setContinueVisible.
     */
    fun setWeightBarVisibility(v: Int) {
        Logger.info("WeightFragment setWeightBarVisibility = $v")
        if (visibility != v) { visibility = v }
        if (v == View.VISIBLE) {
            setContinueVisible(RamStatic.sellingMrg.mode != 10)
            updateScaleSetupVisibility()
        }
    }

    /**
     * Lets outside callers trigger zeroing only when the host is active, the panel is visible and
     * the button is shown. It goes through onClick, so the mock and continue-weighing checks still
     * apply.
     */
    fun clickClearIfVisible() {
        val a = activity ?: return
        if (a.isActive() && visibility == View.VISIBLE && findCachedView<Button>(ViewIds.clear_btn).visibility == View.VISIBLE) findCachedView<Button>(ViewIds.clear_btn).performClick()
    }

    fun clickPureIfVisible() {
        val a = activity ?: return
        if (a.isActive() && visibility == View.VISIBLE && findCachedView<Button>(ViewIds.pure_btn).visibility == View.VISIBLE) findCachedView<Button>(ViewIds.pure_btn).performClick()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_btn -> {
                // While a simulated weight is running, the clear button ends the simulation and
                // posts a zero reading instead of zeroing the real scale.
                if (mocking) { stopMockWeight(true); return }
                // Zeroing is refused with a toast while continuous weighing is on and the cart
                // already holds products. Tare follows the same rule below.
                if (AppSettings.continueWeighing && ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) { ManagerApp.getInstance().showResToast(R.string.can_not_zero_when_continue); return }
                val eScale = RamStatic.electronicScale ?: return
                eScale.zero()
            }
            R.id.pure_btn -> {
                if (AppSettings.continueWeighing && ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) { ManagerApp.getInstance().showResToast(R.string.can_not_peel_when_continue); return }
                val eScale = RamStatic.electronicScale ?: return
                Logger.info("WeightFragment peeling = " + eScale.tare())
            }
            R.id.continue_ll -> {}
            R.id.scale_setup_btn -> {
                val a = activity ?: return
                // Opens the scale settings dialog prefilled from the stored type, port and serial
                // parameters. Stored strings default to "0" and are parsed with toInt. The chosen
                // type and port go to applyScaleSettings.
                ScaleStepSettingFragment.newInstance(AppSettings.scaleType, AppSettings2.getSerialScalePort(), OptionsStore.getStringOrDefault("scaleBaudRate", "0").toInt(), OptionsStore.getStringOrDefault("scaleDataBits", "0").toInt(), OptionsStore.getStringOrDefault("scaleStopBits", "0").toInt())
                    .apply { setScaleListener(object : ScaleStepSettingFragment.ScaleStepListener { override fun onScaleSet(scaleType: Int, serialScalePort: String) { applyScaleSettings(scaleType, serialScalePort) } }) }
                    .show(a)
            }
        }
    }

    /**
     * Cancels pending simulated ticks so they do not keep posting after the view leaves the
     * window. No reset event is sent.
     */
    override fun onDetachedFromWindow() {
        stopMockWeight(false)
        super.onDetachedFromWindow()
    }

    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        // Readings are ignored while the panel is hidden, or when neither selling mode nor sales
        // mode 10 is active.
        if (visibility != View.VISIBLE) return
        if (!SellingManager.isSellingMode() && RamStatic.sellingMrg.mode != 10) return
        // All view and selling-data updates are deferred through post onto the view's message
        // queue.
        post {
            val weight = event.weight
            val status = event.status
            if (weight != null) {
                // Stable means the same value as the previous reading and status bit 0 clear. For
                // example, 1.250 followed by 1.250 with status 0 is stable, while 1.250 followed
                // by 1.252 is not, and lastWeight becomes 1.252.
                if (lastWeight != null && weight.compareTo(lastWeight) == 0 && status and 1 != 1) {
                    // The gross stable weight is what gets stored as the selling scale quantity.
                    // Only the displayed value is netted below.
                    setScaleQty(lastWeight)
                    var w = lastWeight
                    // With continuous weighing, the display shows the reading minus the scale
                    // quantities already in the cart. A reading of 2.000 with a sum of 1.200 shows
                    // 0.800.
                    if (AppSettings.continueWeighing) w = w?.subtract(RamStatic.sellingMrg.getScaleQtySum())
                    setWeightWithColor(w)
                    postPresentationWeight(w, event.tare, status)
                    // The stable light turns on only when the net weight is positive.
                    findCachedView<LinearLayout>(ViewIds.stable_ll).isActivated = w!!.compareTo(BigDecimal.ZERO) > 0
                    val product = RamStatic.sellingMrg.sellingData.scaleProduct
                    // Recomputes the current scale product's amount from the net weight and
                    // refreshes its name and subtotal row.
                    if (product != null) { product.amount = ScaleBarcodeWeightUtil.applyWeighedQty(product, w).amount; setRoundOffProduct(product) }
                } else {
                    // For an unstable reading, the value is remembered for the next comparison,
                    // the stored scale weight is cleared and the stable light goes off.
                    lastWeight = weight
                    setScaleQty(null)
                    var w = weight
                    if (AppSettings.continueWeighing) w = w?.subtract(RamStatic.sellingMrg.getScaleQtySum())
                    setWeightWithColor(w)
                    postPresentationWeight(w, event.tare, status)
                    findCachedView<LinearLayout>(ViewIds.stable_ll).isActivated = false
                }
                // Uses the raw reading, not the net one. A non-zero reading moves mode 0 to 1, a
                // zero reading moves mode 1 back to 0, and mode 2 is left alone.
                if (weight.compareTo(BigDecimal.ZERO) != 0) { if (scaleMode == 0) setScaleFun(1) } else if (scaleMode == 1) setScaleFun(0)
            } else {
                // An event without a weight clears the stored state and drops the weighing layout
                // back to empty.
                lastWeight = null
                setScaleQty(null)
                findCachedView<LinearLayout>(ViewIds.stable_ll).isActivated = false
                if (scaleMode == 1) setScaleFun(0)
            }
            // Status bit value 2 lights the tare indicator, whatever the weight.
            findCachedView<LinearLayout>(ViewIds.pure_ll).isActivated = status and 2 == 2
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Type 44 shows the product carried by the event, and a null product returns mode 2 to 0.
        // Type 19 shows the first cart product whose batchAddUid matches the current scale
        // product.
        when (event.type) {
            44 -> setRoundOffProduct(event.getScaleProduct())
            19 -> {
                val scaleProduct = RamStatic.sellingMrg.sellingData.scaleProduct
                if (scaleProduct != null) {
                    for (p in RamStatic.sellingMrg.sellingData.products) {
                        if (scaleProduct.batchAddUid == p.batchAddUid) { setRoundOffProduct(p); break }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Clears the shared scale data and returns to mode 0 before updateScaleSetupVisibility runs
     * last. That order lets a missing scale hide the rows that setScaleFun just showed.
     */
    private fun resetWeightDisplay() {
        findCachedView<TextView>(ViewIds.weight_unit_tv).text = ScaleBarcodeWeightUtil.getCurrentUnitName()
        setWeightWithColor(BigDecimal.ZERO)
        RamStatic.sellingMrg.resetScaleData()
        setScaleFun(0)
        refreshContinueState()
        updateScaleSetupVisibility()
    }

    /**
     * With no scale, only the setup entry remains visible, overriding whatever setScaleFun
     * displayed.
     */
    private fun updateScaleSetupVisibility() {
        val noScale = RamStatic.electronicScale == null
        findCachedView<LinearLayout>(ViewIds.scale_setup_ll).visibility = if (noScale) View.VISIBLE else View.GONE
        if (noScale) {
            findCachedView<LinearLayout>(ViewIds.stable_ll).isActivated = false
            findCachedView<LinearLayout>(ViewIds.pure_ll).visibility = View.GONE
            findCachedView<LinearLayout>(ViewIds.clear_pure_ll).visibility = View.GONE
            findCachedView<LinearLayout>(ViewIds.product_ll).visibility = View.GONE
            findCachedView<ImageView>(ViewIds.empty_line_iv).visibility = View.GONE
        }
    }

    /**
     * The type is written to both settings stores. The port is always saved to AppSettings2 but
     * copied to AppSettings only when non-empty.
     */
    private fun applyScaleSettings(scaleType: Int, serialScalePort: String) {
        AppSettings.scaleType = scaleType
        AppSettings2.setScaleType(scaleType)
        AppSettings2.setSerialScalePort(serialScalePort)
        if (!TextUtils.isEmpty(serialScalePort)) AppSettings.serialScalePort = serialScalePort
        reconnectScale(scaleType, serialScalePort)
    }

    /**
     * The current scale is closed and dropped first. If the new configuration cannot work, only
     * the setup entry is shown and no reconnect is attempted.
     */
    private fun reconnectScale(scaleType: Int, serialScalePort: String?) {
        RamStatic.electronicScale?.closePort()
        RamStatic.electronicScale = null
        if (!hasScaleSupport(scaleType, serialScalePort)) {
            updateScaleSetupVisibility()
            return
        }
        ScaleFactory2.reconnect()
        // The display reset runs 400 ms after reconnect is requested, not immediately.
        postDelayed({ resetWeightDisplay() }, 400L)
    }

    /**
     * Type 0 means no scale, and type 13 needs stored IP info. Other types need an adapter from
     * the factory, plus a non-empty port only when that adapter needs a serial port.
     */
    private fun hasScaleSupport(scaleType: Int, serialScalePort: String?): Boolean {
        if (scaleType == 0) return false
        if (scaleType == 13) return !TextUtils.isEmpty(AppSettings2.getScaleIpInfo())
        val adapter = ScaleFactory2.createScale(scaleType) ?: return false
        return !adapter.needsSerialPort() || !TextUtils.isEmpty(serialScalePort)
    }

    private fun bindWeightClicks() {
        // Taps on the weight text open the simulated input only when allowWeightClick returns
        // true.
        if (!allowWeightClick()) return
        val listener = View.OnClickListener { showMockWeightInput() }
        findCachedView<NoPaddingTextView>(ViewIds.weight_tv).setOnClickListener(listener)
        findCachedView<TextView>(ViewIds.weight_unit_tv).setOnClickListener(listener)
    }

    private fun showMockWeightInput() {
        val a = activity ?: return
        if (!a.isActive()) return
        PopNumberInputFragment.newInstance(
            if (lastWeight!!.compareTo(BigDecimal.ZERO) > 0) lastWeight!! else BigDecimal.ZERO,
            ResourceUtil.getStringRes(R.string.mock_scale_input_title),
            ResourceUtil.getStringRes(R.string.mock_scale_input_sub_title),
            ResourceUtil.getStringRes(R.string.scale_unit_kg)
        )
            .apply { setInputCallback { onMockWeightInput(it) } }
            .show(a)
    }

    /**
     * Negative input is clamped to zero and then rounded to three decimals HALF_UP, so 1.2345
     * becomes 1.235. An input of 0.0004 rounds to zero, which stops the simulation and posts a
     * zero reading.
     */
    private fun onMockWeightInput(inputWeight: BigDecimal) {
        var weight = inputWeight
        if (weight.compareTo(BigDecimal.ZERO) < 0) weight = BigDecimal.ZERO
        weight = weight.setScale(3, RoundingMode.HALF_UP)
        if (weight.compareTo(BigDecimal.ZERO) == 0) {
            stopMockWeight(true)
            return
        }
        startMockWeight(weight)
    }

    /**
     * Any earlier run is stopped first so only one tick chain exists. The weight is sent at once,
     * again after 120 ms, then every 600 ms. Repeats matter because onScaleEvent counts a reading
     * as stable only when it equals the previous one.
     */
    private fun startMockWeight(w: BigDecimal) {
        stopMockWeight(false)
        mockWeight = w
        mocking = true
        sendMockWeightEvent(w)
        // The check drops this delayed send if the simulation was stopped or restarted with a
        // different weight in the meantime.
        postDelayed({ if (mocking && mockWeight == w) { sendMockWeightEvent(w); postDelayed(mockTickRunnable, 600L) } }, 120L)
    }

    private fun stopMockWeight(resetDisplay: Boolean) {
        // Only the tick runnable is removed. The 120 ms starter lambda is not removed, so it
        // relies on its own mocking check.
        removeCallbacks(mockTickRunnable)
        mocking = false
        mockWeight = null
        if (resetDisplay) sendMockWeightEvent(BigDecimal.ZERO)
    }

    internal fun sendMockWeightEvent(w: BigDecimal) {
        SdkLogger.getInstance().debug("模拟发送重量：" + DecimalUtil.formatDefault(w))
        // Status 0 keeps bit 0 clear, so the second identical event already counts as stable.
        BusProvider.getInstance().post(ScaleEvent().apply { type = 1; weight = w; tare = BigDecimal.ZERO; status = 0 })
    }

    /**
     * Reschedules itself every 600 ms for as long as mocking is true and mockWeight is non-null.
     */
    private val mockTickRunnable = object : Runnable {
        override fun run() {
            val w = mockWeight
            if (mocking && w != null) {
                sendMockWeightEvent(w)
                postDelayed(this, 600L)
            }
        }
    }

    private fun postPresentationWeight(weight: BigDecimal?, tare: BigDecimal?, status: Int) {
        // Posts only in industry mode seven with presentation weight enabled and when the product
        // detail screen is not current. The check casts the host to MainActivity.
        if (!IndustryUtils.isModeSeven() || !AppSettings.showWeightOnPresentation || (activity as MainActivity).currentFragment is ProductDetailFragmentNew) return
        BusProvider.getInstance().post(PresentationWeightEvent().apply { type = 1; weightData = WeightData(null, weight, tare, status) })
    }

    private fun refreshContinueState() {
        findCachedView<LinearLayout>(ViewIds.continue_ll).isActivated = AppSettings.continueWeighing
        // A type 2 presentation event is posted without weight data after each toggle refresh.
        BusProvider.getInstance().post(PresentationWeightEvent().apply { type = 2 })
    }

    private fun setContinueVisible(show: Boolean) {
        // Looks the view up as nullable so a layout without the toggle returns early.
        if (findCachedView<LinearLayout?>(ViewIds.continue_ll) == null) return
        // When the toggle is shown, continueWeighing is reloaded from the stored option ("1" means
        // on). When hidden, it is forced off in memory only and the stored option is left
        // unchanged.
        if (show) { findCachedView<LinearLayout>(ViewIds.continue_ll).visibility = View.VISIBLE; AppSettings.continueWeighing = (OptionsStore.getStringOrDefault("continueWeighing", "0") == "1"); refreshContinueState() }
        else { findCachedView<LinearLayout>(ViewIds.continue_ll).visibility = View.INVISIBLE; AppSettings.continueWeighing = false }
    }

    private fun resetSellingState() {
        val data = RamStatic.sellingMrg.sellingData
        data.scaleWeight = null
        data.scaleWeight = null
    }

    /**
     * A non-null product switches to mode 2 and fills in the name and subtotal text. A null
     * product only leaves mode 2, returning to mode 0.
     */
    private fun setRoundOffProduct(product: Product?) {
        if (product != null) {
            if (scaleMode != 2) setScaleFun(2)
            findCachedView<TextView>(ViewIds.product_name_tv).text = product.sdkProduct.name
            findCachedView<TextView>(ViewIds.product_subtotal_tv).text = ResourceUtil.getStringRes(R.string.subtotal) + CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(product.amount)
        } else if (scaleMode == 2) {
            setScaleFun(0)
        }
    }

    private fun setScaleQty(weight: BigDecimal?) {
        // Zero and null are both stored as null, so the selling data only ever holds a non-zero
        // weight.
        if (weight == null || weight.compareTo(BigDecimal.ZERO) == 0) RamStatic.sellingMrg.sellingData.scaleWeight = null
        else RamStatic.sellingMrg.sellingData.scaleWeight = weight
    }

    /**
     * A positive weight is drawn by showWeight in two colours after the piece-unit adjustment,
     * with the text cleared first. A negative weight is shown plain at three decimals, so -0.0125
     * shows as -0.013. Zero or null shows 00.000 in the light colour.
     */
    private fun setWeightWithColor(weight: BigDecimal?) {
        if (weight != null && weight.compareTo(BigDecimal.ZERO) > 0) {
            findCachedView<NoPaddingTextView>(ViewIds.weight_tv).text = ""
            ScaleBarcodeWeightUtil.showWeight(ScaleBarcodeWeightUtil.adjustForPieceUnit(weight), findCachedView<NoPaddingTextView>(ViewIds.weight_tv), mainColorLight, mainColor)
        } else {
            findCachedView<NoPaddingTextView>(ViewIds.weight_tv).text = if (weight != null && weight.compareTo(BigDecimal.ZERO) < 0) weight.setScale(3, RoundingMode.HALF_UP).toPlainString() else "00.000"
            findCachedView<NoPaddingTextView>(ViewIds.weight_tv).setTextColor(mainColorLight)
        }
    }

    private fun bindButtons() {
        findCachedView<Button>(ViewIds.clear_btn).setOnClickListener(this)
        findCachedView<Button>(ViewIds.pure_btn).setOnClickListener(this)
        findCachedView<LinearLayout>(ViewIds.continue_ll).setOnClickListener(this)
        findCachedView<Button>(ViewIds.scale_setup_btn).setOnClickListener(this)
        bindWeightClicks()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findCachedView(id: Int): T {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view as T
    }
}
