/*
 * Runs a checkout discount screen where the user edits one of three linked values (discount rate,
 * amount after discount, or reduction amount) on a shared number keyboard, and can pick a rounding
 * (wipe) option from a popup. Only the row marked activated reacts to text changes; onClick moves
 * the activation and points the keyboard at that row's field. Each edit goes through a 500 ms
 * debounce and then to callBack with mode 0, 1 or 2. onRerunPromotion, on a RefreshEvent of type
 * 19, rereads RamStatic.session.sellingData and rewrites the rows that are not being typed in. The
 * flags amountEdited, confirmed and calculating, together with calcType, decide whether a keyboard
 * submit calls callBack and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import cn.garravan.valririo.checkout.vo.RoundingType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopCheckoutDiscountInputBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoDialogTitleBarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil as JsonFieldReader
import cn.valririo.www.util.toDecimal
import cn.valririo.www.util.toShowString
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.adyen.RoundingUtil
import app.selling.SellingManager
import app.ui.ResourceUtil
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.functions.Function4

/**
 * target picks the first active row: 0 or 4 selects the discount rate, 1 the after-discount amount
 * and 2 the reduction amount. The start values seed the fields in onCreateView, and the close
 * button writes them back. canDiscountAmount bounds how large a reduction may be typed.
 */
class PopCheckoutDiscountInput(
    private val target: Int,
    val originalAmount: BigDecimal,
    private val startDiscount: BigDecimal?,
    private val startEntireTotalAmount: BigDecimal?,
    var canDiscountAmount: BigDecimal,
    private var cannotDiscountAmount: BigDecimal
) : BaseFragment(), View.OnClickListener {
    /**
     * Arguments are (phase, mode, discount text, after-discount text). Phase 0 comes from the
     * debounced typing and phase 1 from wipe choices, keyboard action 3 and submit. The Boolean
     * result is read only on submit, where true closes the screen.
     */
    lateinit var callBack: Function4<Int, Int, String?, String?, Boolean>

    /**
     * Indexed in parallel with the pop_checkout_discounts labels in DiscountAdapter, so both
     * arrays must keep the same order, and this one must be at least as long.
     */
    private val discountValues = ManagerApp.getInstance().resources.getStringArray(R.array.pop_checkout_discount_values)
    private lateinit var keyboard: AppendNumberKeyboard
    /**
     * Stays -1 until a debounced calculation has run. While it is -1 (or any value outside 0..2),
     * submit closes the screen without calling callBack. Wipe calls pass mode 3 directly and never
     * change it.
     */
    private var calcType = -1

    /**
     * Replaced on every schedule because a java.util.Timer cannot schedule new tasks once it has
     * been cancelled.
     */
    private var delayTimer = Timer("delayCalculate")
    /**
     * Set by every wipe action. While it is true, the reduction and rate watchers ignore changes.
     * The next type-19 refresh writes the reduction into subTv and clears it. The after-discount
     * watcher does not check it.
     */
    private var amountEdited = false
    /**
     * True when the session mode is 2. It makes the limit checks use the absolute
     * canDiscountAmount and hides the automatic wipe option.
     */
    private var isReverse = false
    /**
     * Set only by the close button. Afterwards the back key is allowed, a zero discountable amount
     * closes the screen instead of showing a toast, and a type-19 refresh sends Enter to the
     * keyboard.
     */
    private var confirmed = false

    init {
        animType = 3
    }

    /**
     * Debounces typing: each call cancels the pending task, so only the last edit within 500 ms
     * reaches callBack. calculating stays true until then, which makes the keyboard ignore
     * submits. isActive is checked on the timer thread and again on the UI thread, because the
     * view can be torn down in between.
     */
    private fun scheduleCalculate(resetMode: Int, discountStr: String?, reduceAfterStr: String?) {
        calculating.set(true)
        delayTimer.cancel()
        delayTimer = Timer("delayCalculate")
        delayTimer.schedule(object : TimerTask() {
            override fun run() {
                if (isActive) {
                    // The TimerTask runs on the timer's own thread, so the callback and the
                    // calcType update are posted to the view's UI thread.
                    binding.root.post {
                        if (isActive) {
                            callBack.invoke(0, resetMode, discountStr, reduceAfterStr)
                            calcType = resetMode
                            calculating.set(false)
                        }
                    }
                }
            }
        }, 500)
    }

    /**
     * Assigned in onViewCreated. DiscountAdapter reads it when creating holders, so it must be set
     * before the list lays out.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * 构建不可折扣金额提示
     * @return Pair(提示文本, 加价合计)
     */
    private fun buildDiscountHint(): Pair<StringBuilder, BigDecimal> {
        // The hint text covers only the amount that cannot be discounted. The surcharge is the
        // discount result's "surcharge" additional fee, or zero when there is no result. Callers
        // subtract it from the displayed after-discount amount and add it to the reduction.
        val sb = StringBuilder(64)
        if (cannotDiscountAmount.signum() > 0) {
            sb.append(
                getString(
                    R.string.checkout_cannot_discount_ph,
                    "${DeviceUtil.currencySymbol}${cannotDiscountAmount.toShowString()}"
                )
            )
        }
        val discountResult = RamStatic.session.sellingData.discountResult
        val surcharge = discountResult?.getTotalAdditionalFee("surcharge") ?: BigDecimal.ZERO
        return Pair(sb, surcharge)
    }

    /**
     * Writes the same TextView as showCannotDiscountText, so whichever runs last decides the text.
     * In onRerunPromotion this one runs second, so the recalculated amount replaces the hint built
     * from the constructor value.
     */
    private fun showCannotDiscountAmount(cannotDiscountAmount: BigDecimal) {
        binding.cannotDiscountTv.visibility = if (cannotDiscountAmount.signum() > 0) {
            val symbol = DeviceUtil.currencySymbol
            binding.cannotDiscountTv.text = getString(
                R.string.checkout_cannot_discount_ph,
                "$symbol${cannotDiscountAmount.toShowString()}"
            )
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /** 直接使用已组合好的提示文本（由 buildDiscountHint 返回） */
    private fun showCannotDiscountText(extSb: StringBuilder) {
        binding.cannotDiscountTv.visibility = if (extSb.isNotEmpty()) {
            binding.cannotDiscountTv.text = extSb
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Any other target value activates no row, so no watcher reacts until the user taps a row.
     */
    private fun selectInitialTab() {
        when (target) {
            0, 4 -> onClick(binding.discountLl)
            1 -> onClick(binding.afterMoneyLl)
            2 -> onClick(binding.subLl)
        }
    }

    /** 更新抹零按钮文字 */
    private fun updateWipeButton() {
        // Reuses the keyboard's cancel button as the wipe button. It is shown plain when there is
        // no balance wipe mode, nothing is discountable, rounding is NONE, or shopDisplayMode is
        // positive. Otherwise it is bold and selected. It shows the unit and signed rounding for a
        // manual wipe, "auto" plus rounding when automatic wipe is allowed outside reverse mode,
        // and the plain label when no manual options are configured.
        val rl: Button = keyboard.cancelButton
        val discountResult = RamStatic.session.sellingData.discountResult
        val discountContext = discountResult.discountContext
        if (RamStatic.hasBalanceWipeMode().not() ||
            canDiscountAmount.compareTo(BigDecimal.ZERO) == 0 ||
            RamStatic.roundingType == RoundingType.NONE ||
            AppSettings.shopDisplayMode > 0
        ) {
            rl.isSelected = false
            rl.setTypeface(null, Typeface.NORMAL)
            rl.text = "抹零"
            return
        }

        rl.isSelected = true
        rl.setTypeface(null, Typeface.BOLD)
        val rounding = discountResult.rounding
        val wipeText = if (RamStatic.userOptionExt?.manualBalanceWipeMode.isNullOrEmpty().not()) {
            if (RamStatic.session.manualWipe) {
                when (RamStatic.roundingType) {
                    RoundingType.WIPE_ZERO_FEN -> "抹分 ${RoundingUtil.formatSignedAmount(rounding)}"
                    RoundingType.WIPE_ZERO_JIAO -> "抹角 ${RoundingUtil.formatSignedAmount(rounding)}"
                    RoundingType.WIPE_ZERO_YUAN -> "抹元 ${RoundingUtil.formatSignedAmount(rounding)}"
                    else -> "抹零"
                }
            } else {
                if (RoundingUtil.isWipeAllowed(discountContext) && !isReverse) {
                    "自动 ${RoundingUtil.formatSignedAmount(rounding)}"
                } else {
                    rl.isSelected = false
                    rl.setTypeface(null, Typeface.NORMAL)
                    "抹零"
                }
            }
        } else {
            "抹零"
        }
        rl.text = wipeText

    }

    /** 显示抹零 PopupWindow */
    private fun showWipePopup(mWipeBtn: View?) {
        // Lists cancel, which is always present, then auto, fen, jiao and yuan rows as
        // configuration permits. height starts at one row for cancel and grows by one row per
        // shown option, so the popup can be centred on the button. Each choice sets the rounding
        // type and session.manualWipe, marks amountEdited, sends phase 1 with mode 3, and
        // dismisses.
        if (mWipeBtn == null) return
        if (popupWindow?.isShowing == true) return

        if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
            showToastRes(R.string.fix_price_product_cant_discount_price)
            return
        }

        val discountResult = RamStatic.session.sellingData.discountResult
        val discountContext = discountResult.discountContext
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_wipe_zero, null)

        val mCancelBtn = view.findViewById<View>(R.id.cancel)
        val mCloudLl = view.findViewById<View>(R.id.cloud_ll)
        val mCloudTv = view.findViewById<TextView>(R.id.cloud_tv)
        val mFenLl = view.findViewById<View>(R.id.fen_ll)
        val mFenTv = view.findViewById<TextView>(R.id.fen_tv)
        val mJiaoLl = view.findViewById<View>(R.id.jiao_ll)
        val mJiaoTv = view.findViewById<TextView>(R.id.jiao_tv)
        val mYuanLl = view.findViewById<View>(R.id.yuan_ll)
        val mYuanTv = view.findViewById<TextView>(R.id.yuan_tv)

        val popupWidth = ResourceUtil.getDimenPx(activity, R.dimen.bottomButtonWidthLarge)
        val itemHeight = ResourceUtil.getDimenPx(activity, R.dimen.setting_item_height)
        var height = itemHeight

        if (RamStatic.hasBalanceWipeMode()) {
            if (RoundingUtil.isWipeAllowed(discountContext) && RamStatic.roundingType != RoundingType.NONE && !isReverse) {
                val roundingType = RamStatic.roundingFromOption(RamStatic.userOption)
                val rounding = RoundingUtil.calculateRounding(discountContext, discountResult, roundingType)
                mCloudTv.text = RoundingUtil.formatSignedAmount(rounding)
                height += itemHeight
            } else {
                mCloudLl.visibility = View.GONE
            }
        } else {
            mCloudLl.visibility = View.GONE
        }

        val opt = RamStatic.userOptionExt
        // A JSON string read with default 0 for each key. The manualWipe key turns on all three
        // unit options regardless of the per-unit keys.
        val manualBalanceWipeMode = if (opt == null) "" else opt.manualBalanceWipeMode
        val isManualWipe = JsonFieldReader.getInt(manualBalanceWipeMode, "manualWipe", 0) == 1

        if (isManualWipe || JsonFieldReader.getInt(manualBalanceWipeMode, "balanceWipeZeroFen", 0) == 1) {
            mFenTv.text = RoundingUtil.formatSignedAmount(
                RoundingUtil.calculateRounding(discountContext, discountResult, RoundingType.WIPE_ZERO_FEN)
            )
            height += itemHeight
        } else {
            mFenLl.visibility = View.GONE
        }
        if (isManualWipe || JsonFieldReader.getInt(manualBalanceWipeMode, "balanceWipeZeroJiao", 0) == 1) {
            mJiaoTv.text = RoundingUtil.formatSignedAmount(
                RoundingUtil.calculateRounding(discountContext, discountResult, RoundingType.WIPE_ZERO_JIAO)
            )
            height += itemHeight
        } else {
            mJiaoLl.visibility = View.GONE
        }
        if (isManualWipe || JsonFieldReader.getInt(manualBalanceWipeMode, "balanceWipeZeroYuan", 0) == 1) {
            mYuanTv.text = RoundingUtil.formatSignedAmount(
                RoundingUtil.calculateRounding(discountContext, discountResult, RoundingType.WIPE_ZERO_YUAN)
            )
            height += itemHeight
        } else {
            mYuanLl.visibility = View.GONE
        }


        mCancelBtn.setOnClickListener {
            amountEdited = true
            RamStatic.roundingType = RoundingType.NONE
            callBack.invoke(1, 3, null, null)
            popupWindow!!.dismiss()
        }
        mCloudLl.setOnClickListener {
            amountEdited = true
            RamStatic.session.manualWipe = false
            RamStatic.roundingType = RamStatic.roundingFromOption(RamStatic.userOption)
            callBack.invoke(1, 3, null, null)
            popupWindow!!.dismiss()
        }
        mFenLl.setOnClickListener {
            amountEdited = true
            RamStatic.session.manualWipe = true
            RamStatic.roundingType = RoundingType.WIPE_ZERO_FEN
            callBack.invoke(1, 3, null, null)
            popupWindow!!.dismiss()
        }
        mJiaoLl.setOnClickListener {
            amountEdited = true
            RamStatic.session.manualWipe = true
            RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO
            callBack.invoke(1, 3, null, null)
            popupWindow!!.dismiss()
        }
        mYuanLl.setOnClickListener {
            amountEdited = true
            RamStatic.session.manualWipe = true
            RamStatic.roundingType = RoundingType.WIPE_ZERO_YUAN
            callBack.invoke(1, 3, null, null)
            popupWindow!!.dismiss()
        }

        val popupWindow = CustomPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.setElevation(10f)
        // The x offset centres a popup of width bottomButtonWidthLarge on the button: with a 300
        // px popup and a 100 px button it is -100. The y offset first moves up by the button
        // height, because showAsDropDown starts below the anchor, then by half the difference.
        // With an 80 px button and a 240 px popup it is -160, so the popup spans from 80 px above
        // the button top and its centre meets the button's centre.
        val xOffset = -(popupWidth - mWipeBtn.width) / 2
        val yOffset = -(mWipeBtn.height + (height - mWipeBtn.height) / 2)
        popupWindow.showAsDropDown(mWipeBtn, xOffset, yOffset)
        // Kept so that a second tap while the popup is showing is ignored, and so the row
        // listeners can dismiss it.
        this.popupWindow = popupWindow
    }

    private var _binding: PopCheckoutDiscountInputBinding? = null
    private val binding: PopCheckoutDiscountInputBinding
        get() = _binding!!
    private var titleBinding: ValririoDialogTitleBarBinding? = null
    private var popupWindow: CustomPopupWindow? = null
    /**
     * Captured when the fragment is constructed; the close button restores it after wipe choices
     * have changed RamStatic.roundingType.
     */
    private val defaultRoundingType = RamStatic.roundingType
    /**
     * Set by scheduleCalculate and cleared only after the debounced callback has run on the UI
     * thread.
     */
    private val calculating = AtomicBoolean(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopCheckoutDiscountInputBinding.inflate(inflater, container, false)
        titleBinding = ValririoDialogTitleBarBinding.bind(binding.titleBar)

        showCannotDiscountAmount(cannotDiscountAmount)
        isReverse = RamStatic.session.mode == 2
        // Must run after the DiscountAdapter-independent views are bound, since the hint and the
        // surcharge both depend on the current discount result.
        val (hintSb, surcharge) = buildDiscountHint()  // 同时用于提示文本和金额计算
        showCannotDiscountText(hintSb)
        binding.symbolTv.text = DeviceUtil.currencySymbol
        binding.secondSymbolTv.text = DeviceUtil.currencySymbol
        binding.originalAmountTv.text = originalAmount.toShowString()
        val disRate = startDiscount ?: BigDecimal.ZERO
        // BigDecimal equality also compares scale, so a start rate of 0.00 takes the `normalizeDiscount`
        // branch.
        binding.discountTv.text = if (disRate == BigDecimal.ZERO)
            disRate.toShowString()
        else
            ClickGuard.normalizeDiscount(disRate).toShowString()

        // The surcharge percentage line appears only when the session surcharge is positive.
        if (RamStatic.session.sellingData.surcharge.compareTo(BigDecimal.ZERO) > 0) {
            binding.afterMoneySubTv.visibility = View.VISIBLE
        } else {
            binding.afterMoneySubTv.visibility = View.GONE
        }

        // With original 100, start total 90 and surcharge 5, the after-discount field shows 85 and
        // the reduction shows 15. These fills happen before any watcher is attached, so they start
        // no calculation.
        if (startEntireTotalAmount != null) {
            binding.afterMoneyTv.setText((startEntireTotalAmount - surcharge).toShowString())
            binding.subTv.setText(((originalAmount - startEntireTotalAmount) + surcharge).toShowString())
            binding.afterMoneySubTv.text = getString(
                R.string.after_money_sub_str,
                "${AmountUtils.formatDefault(RamStatic.session.sellingData.surcharge)}%",
                "${DeviceUtil.currencySymbol}$startEntireTotalAmount"
            )
        } else {
            // Without a start total, the current session amount takes its place in the same
            // formulas.
            binding.afterMoneyTv.setText((RamStatic.session.sellingData.amount - surcharge).toShowString())
            binding.subTv.setText(
                ((originalAmount - RamStatic.session.sellingData.amount) + surcharge).toShowString()
            )
            binding.afterMoneySubTv.text = getString(
                R.string.after_money_sub_str,
                "${AmountUtils.formatDefault(RamStatic.session.sellingData.surcharge)}%",
                "${DeviceUtil.currencySymbol}${RamStatic.session.sellingData.amount}"
            )
        }

        titleBinding!!.closeBtn.setOnClickListener(this)

        binding.subLl.setOnClickListener(this)
        binding.discountLl.setOnClickListener(this)
        binding.afterMoneyLl.setOnClickListener(this)

        binding.subTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Proceeds only when the reduction row is active and no wipe result is pending.
                if (!binding.subLl.isActivated || (amountEdited && binding.subLl.isActivated)) return
                if (s == null) return

                if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
                    if (confirmed) {
                        requireActivity().onBackPressed()
                    } else {
                        showToastRes(R.string.fix_price_product_cant_discount_price)
                    }
                    return
                }

                // Unless allowExceedDiscount is set, a reduction above the discountable amount is
                // refused: with 50 discountable, typing 60 shows a toast and schedules nothing.
                val editAmount = AmountUtils.parseDecimalOrZero(s.toString())
                val mCanDiscountAmount = if (isReverse) canDiscountAmount.abs() else canDiscountAmount
                if (!RamStatic.session.sellingData.allowExceedDiscount && editAmount > mCanDiscountAmount) {
                    showToast("扣减金额不能大于可折扣总额")
                    return
                }

                // With original 100 and a typed reduction of 15, the field shows 85 and mode 2 is
                // scheduled with "85". The after-discount watcher ignores this setText because its
                // row is inactive.
                val reduceAfter = originalAmount - editAmount
                binding.afterMoneyTv.setText(AmountUtils.formatDefault(reduceAfter))
                scheduleCalculate(2, null, reduceAfter.toPlainString())
            }
        })

        binding.discountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // 仅在折扣输入激活时触发折扣计算
                if (!binding.discountLl.isActivated || (amountEdited && binding.discountLl.isActivated)) return

                if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
                    if (confirmed) {
                        requireActivity().onBackPressed()
                    } else {
                        showToastRes(R.string.fix_price_product_cant_discount_price)
                    }
                    return
                }

                // An emptied rate field is sent as "100".
                scheduleCalculate(
                    0,
                    if (s == null || s.isEmpty()) "100" else s.toString(),
                    null
                )
            }
        })

        binding.afterMoneyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Unlike the other two watchers, this one runs even while amountEdited is set.
                if (!binding.afterMoneyLl.isActivated) return

                if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
                    if (confirmed) {
                        requireActivity().onBackPressed()
                    } else {
                        showToastRes(R.string.fix_price_product_cant_discount_price)
                    }
                    return
                }

                // An emptied field is sent as the original amount.
                scheduleCalculate(
                    1,
                    null,
                    if (s == null || s.isEmpty()) originalAmount.toPlainString() else s.toString()
                )
            }
        })

        binding.discountRv.setHasFixedSize(true)
        val divider = VerticalDividerItemDecoration.Builder(requireActivity())
            .color(Color.TRANSPARENT)
            .sizeResId(R.dimen.pop_checkout_discount_rv_space)
            .build()
        binding.discountRv.addItemDecoration(divider)
        binding.discountRv.adapter = DiscountAdapter(resources.getStringArray(R.array.pop_checkout_discounts))
        // Starts on the rate field with a limit of 10 characters; selectInitialTab in
        // onViewCreated may move it to another field.
        keyboard = AppendNumberKeyboard.getInstance()
            .also {
                it.setMaxLength(10)
                it.setInputView(binding.discountTv)
                it.setActionListener { intent ->
                    if (SellingManager.delayedRecalcRunning) return@setActionListener true
                    val actionType = intent?.getIntExtra("actionType", 0)
                    when (actionType) {
                        // Action 2 is the wipe key. It first activates the reduction row. If
                        // manual wipe options are configured and shopDisplayMode is not positive,
                        // it opens the popup. Otherwise it toggles jiao wipe: when jiao is already
                        // set it calls initRounding and clears manualWipe, otherwise it sets jiao
                        // as a manual wipe.
                        2 -> {
                            onClick(binding.subLl)
                            val opt = RamStatic.userOptionExt
                            if (opt != null &&
                                opt.manualBalanceWipeMode.isNullOrEmpty().not() &&
                                AppSettings.shopDisplayMode <= 0
                            ) {
                                showWipePopup(keyboard.cancelButton)
                            } else {
                                val roundingType = RamStatic.roundingType
                                if (roundingType == RoundingType.WIPE_ZERO_JIAO) {
                                    RamStatic.initRounding(RamStatic.userOption)
                                    amountEdited = true
                                    RamStatic.session.manualWipe = false
                                    callBack.invoke(1, 3, null, null)
                                } else {
                                    RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO
                                    amountEdited = true
                                    RamStatic.session.manualWipe = true
                                    callBack.invoke(1, 3, null, null)
                                }
                            }
                        }

                        // Action 3 is passed straight through as phase 1 with mode 4.
                        3 -> callBack.invoke(1, 4, null, null)

                        else -> {
                            // 正在计算中则忽略键盘提交
                            if (calculating.get()) return@setActionListener false
                            // 扣减金额超出可折扣总额时拦截输入
                            val editAmount = binding.subTv.text.toString().toDecimal()
                            // Unlike the reduction watcher, this check is skipped when the
                            // discountable amount is zero or negative.
                            val mCanDiscountAmount = if (isReverse) canDiscountAmount.abs() else canDiscountAmount
                            if (!RamStatic.session.sellingData.allowExceedDiscount &&
                                editAmount > mCanDiscountAmount &&
                                mCanDiscountAmount > BigDecimal.ZERO
                            ) {
                                showToast("扣减金额不能大于可折扣总额")
                                return@setActionListener false
                            }

                            // Submits both current texts with the mode of the last completed
                            // calculation; empty fields are refused with a toast and keep the
                            // screen open.
                            val discount = calcType == 0 || calcType == 1 || calcType == 2
                            val isSuccess = if (discount) {
                                val discountStr = binding.discountTv.text.toString()
                                if (TextUtils.isEmpty(discountStr)) {
                                    showToastRes(R.string.discount_not_null)
                                    return@setActionListener false
                                }
                                val reduceAfterStr = binding.afterMoneyTv.text.toString()
                                if (TextUtils.isEmpty(reduceAfterStr)) {
                                    showToastRes(R.string.after_discount_amount_not_null)
                                    return@setActionListener false
                                }
                                callBack.invoke(1, calcType, discountStr, reduceAfterStr)
                            } else {
                                true
                            }
                            // Closes only when the callback returns true, or when no calculation
                            // mode has been recorded.
                            if (isSuccess) requireActivity().onBackPressed()
                        }
                    }
                    // Every path that does not return false earlier reports the action as handled.
                    return@setActionListener true
                }
            }

        // The keyboard fragment is hosted inside this fragment's own container.
        childFragmentManager.beginTransaction()
            .add(binding.keyboardContainer.id, this.keyboard)
            .commit()

        // Needed for onRerunPromotion to receive events.
        registerBus()

        // Deferred so the keyboard fragment, added by an asynchronous commit, has a chance to
        // create its cancel button before it is relabelled.
        AsyncTaskHelper.postDelayed({ updateWipeButton() }, 200L)

        return binding.root
    }

    /**
     * Cancelling the timer drops any pending debounced task. After this, binding throws because
     * _binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        delayTimer.cancel()
        titleBinding = null
        _binding = null
    }

    /**
     * Reacts only to type 19. It refreshes the hints, keeps a value the user is typing in the
     * after-discount row, and derives the reduction from it. Then it either writes the reduction
     * after a wipe or fills the inactive rows, updates the wipe button, and finally either submits
     * (when confirmed) or updates the keyboard's free-discount state.
     */
    @Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        if (!isActive) return
        if (event.type == 19) {
            val (hintSb, surcharge) = buildDiscountHint()  // 同时用于提示文本和金额计算
            showCannotDiscountText(hintSb)
            val sellingData = RamStatic.session.sellingData
            val (_, mCannotDiscountAmount) = calculateDiscountableAmounts(sellingData)
            showCannotDiscountAmount(mCannotDiscountAmount)
            var mAfterDiscountAmount = sellingData.amount
            binding.afterMoneySubTv.text = getString(
                R.string.after_money_sub_str,
                "${AmountUtils.formatDefault(RamStatic.session.sellingData.surcharge)}%",
                "${DeviceUtil.currencySymbol}${sellingData.amount}"
            )
            // When the row is inactive, with amount 90 and surcharge 5 it shows 85. When it is
            // active and the typed value differs, the typed value plus the surcharge replaces the
            // session amount.
            if (!binding.afterMoneyLl.isActivated) {
                binding.afterMoneyTv.setText((mAfterDiscountAmount - surcharge).toShowString())
            } else {
                val d = binding.afterMoneyTv.text.toString().toDecimal()
                val v = mAfterDiscountAmount - surcharge
                if (v.compareTo(d) != 0) {
                    mAfterDiscountAmount = d + surcharge
                }
            }
            // With original 100, amount 90 and surcharge 5, the reduction is 15.
            val discountAmount = (originalAmount - mAfterDiscountAmount) + surcharge

            // After a wipe, only the reduction field is rewritten and the rate is left as it was.
            if (amountEdited) {
                binding.subTv.setText(discountAmount.toShowString())
                amountEdited = false
            } else {
                if (!binding.discountLl.isActivated) {
                    binding.discountTv.text =
                        if (discountAmount <= canDiscountAmount && canDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
                            ClickGuard.normalizeDiscount(
                                (canDiscountAmount - discountAmount).multiply(AmountUtils.HUNDRED)
                                    .divide(canDiscountAmount, 3, BigDecimal.ROUND_HALF_UP)
                            ).toShowString()
                        } else {
                            "--"
                        }
                }
                if (!binding.subLl.isActivated) {
                    binding.subTv.setText(discountAmount.toShowString())
                }
            }
            updateWipeButton()
            // Once the close button has been pressed, the refresh ends by pressing Enter, which
            // runs the submit path and closes the screen on success.
            if (confirmed) {
                keyboard.handleKey(KeyEvent.KEYCODE_ENTER)
                return
            }
            keyboard.updateFreeDiscountState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inflater = requireActivity().layoutInflater
        selectInitialTab()
    }

    /**
     * Consumes every key, including back, until the close button has set confirmed.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && confirmed) {
            return super.handleKeyDown(keyCode, event)
        }
        return true
    }

    override fun onClick(v: View) {
        when (v) {
            // Restores the original rounding and start row, then writes a start value into the
            // active field. This fires that field's watcher and schedules a new calculation.
            // Target 1 with only a start rate writes the session amount instead. With neither
            // start value set, nothing is written.
            titleBinding!!.closeBtn -> {
                confirmed = true
                RamStatic.roundingType = defaultRoundingType
                selectInitialTab()

                if (startEntireTotalAmount != null) {
                    val surcharge = buildDiscountHint().second
                    if (target == 1) {
                        binding.afterMoneyTv.setText((startEntireTotalAmount - surcharge).toPlainString())
                    } else {
                        onClick(binding.subLl)
                        binding.subTv.setText(((originalAmount - startEntireTotalAmount) + surcharge).toPlainString())
                    }
                } else if (startDiscount != null) {
                    if (target == 1) {
                        binding.afterMoneyTv.setText(RamStatic.session.sellingData.amount.toShowString())
                    } else {
                        onClick(binding.discountLl)
                        binding.discountTv.text = ClickGuard.normalizeDiscount(startDiscount).toPlainString()
                    }
                }
            }

            // The three rows are mutually exclusive: exactly one is activated, and the keyboard
            // types into its field.
            binding.subLl -> {
                binding.discountLl.isActivated = false
                binding.afterMoneyLl.isActivated = false
                binding.subLl.isActivated = true
                keyboard.setInputView(binding.subTv)
            }

            binding.discountLl -> {
                binding.subLl.isActivated = false
                binding.afterMoneyLl.isActivated = false
                binding.discountLl.isActivated = true
                keyboard.setInputView(binding.discountTv)
            }

            binding.afterMoneyLl -> {
                binding.subLl.isActivated = false
                binding.discountLl.isActivated = false
                binding.afterMoneyLl.isActivated = true
                keyboard.setInputView(binding.afterMoneyTv)
            }
        }
    }

    /**
     * Shows the preset rate labels. A tap activates the rate row and types the parallel value from
     * discountValues, which triggers the rate watcher's debounced calculation.
     */
    inner class DiscountAdapter(private val discounts: Array<String>) : RecyclerView.Adapter<DiscountAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(inflater.inflate(R.layout.item_checkout_discount_tv, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.discount_tv).text = discounts[position]
            holder.itemView.setOnClickListener {
                onClick(binding.discountLl)
                keyboard.setInputText(discountValues[position])
            }
        }

        override fun getItemCount(): Int = discounts.size

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    companion object
}
