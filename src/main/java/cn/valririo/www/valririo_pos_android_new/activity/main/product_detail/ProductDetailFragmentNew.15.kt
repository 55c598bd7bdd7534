package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogWithTitleFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import e6.ResourceUtil
import sell.category.grid.DetailHelper
import app.product.QtyInputPopup
import app.config.AppSettings
import app.config.RamStatic
import app.db.CashierGiftProductTable
import y.Logger
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * 商品详情弹窗: 编辑数量、改价、折扣、小计、赠送、导购、备注与批次.
 */
class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private var baseAmount: BigDecimal? = null
    private var productAttributes: List<SdkProductAttribute>? = null
    private var changePriceRemarks: String? = null
    private var selectTags: MutableList<SdkProductAttribute>? = null
    private var hasDiscount = false
    private var attributeName: String? = null
    private var groupPosition = 0
    private var priceChanged = false
    private var batchIndex = 0
    private var editable = false
    private var petCount = 0
    private var allGuiders: List<SdkGuider>? = null
    private lateinit var selectedGuiders: MutableList<SdkGuider>
    private var cachedTag: String? = null
    private var category: String? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var customerPrice: BigDecimal
    private var allowZeroQty = false
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var allowNegativeInput = false

    // 数字键盘当前写入的输入框
    private var counterType = 0
    private var giftProduct: Product? = null
    private lateinit var qty_tv: AppCompatEditText
    private var qtyInputPopup: QtyInputPopup? = null
    private var productPackages: MutableList<SyncProductPackage>? = null
    private lateinit var binding: FragmentProductDetailBinding
    private var packageOptions: MutableList<SdkProductPackageOption>? = null
    private lateinit var product: Product
    private var sdkProducts: ArrayList<SdkProduct>? = null
    private var detailHelper: DetailHelper? = null
    private var isCompactLayout = false
    private lateinit var sdkProduct: SdkProduct
    private var confirmPending = false
    private var productBatches: List<SdkProductBatch>? = null
    private var selectedPetIndex = 0
    private var originalPrice: BigDecimal
    private var discount: BigDecimal
    private var amount: BigDecimal
    private var manualCommissions: HashMap<Long, SdkSchemeCommission.CommissionForManual>
    private var minuteAmount: BigDecimal
    private var ratio: BigDecimal
    private val petList: ArrayList<CustomerPets>
    private var cacheKey: String? = null
    private var giftQty: BigDecimal
    private var weightQty: BigDecimal
    private var allowDiscount = false
    private var fromOrder = false
    private var giftInputPending = false
    private val layoutType: Int
    private var initialQuantity: BigDecimal

    /**
     * The keypad target is set by counterType: 0 quantity, 1 reduction amount, 2 discount, 3 gift
     * quantity or pet reminder, 4 current price, 6 or 7 subtotal, 8 auxiliary quantity. Digit and
     * delete keys write to whichever target was set last.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_iv -> {
                // The cancel result is set before the back press pops this screen.
                dismissWithResult(Activity.RESULT_CANCELED, null)
                activity?.onBackPressed()
            }

            R.id.zoom_iv -> {
                isCompactLayout = !isCompactLayout
                updateZoomLayout()
            }

            R.id.guider_ll -> {
                updateLayoutSizes()
            }

            R.id.guider_choose_tv -> {
                if (IndustryUtils.isPetMode()) {
                    // This runs before the popup is built, so the popup receives the pruned map.
                    removeUnselectedCommissions()
                    // The current subtotal text is parsed and passed as the amount that
                    // commissions are worked out from.
                    val qty2 = DecimalUtil.parseBigDecimal(binding.subtotalTv.text.toString())
                    val d2 = PopGuiderCommission.newInstance(selectedGuiders, qty2, manualCommissions)
                    d2.setOnConfirm(object : PopGuiderCommission.ConfirmCallback {
                        override fun onConfirmed(guiders: List<SdkGuider>, commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual>) {
                            // The list and map are refilled in place rather than replaced, so
                            // holders of these references see the new contents. The adapter is
                            // told afterwards.
                            selectedGuiders.clear()
                            selectedGuiders.addAll(guiders)
                            manualCommissions.clear()
                            manualCommissions.putAll(commissionMap)
                            (binding.guiderRv.adapter as ProductGuiderAdapter).notifyDataSetChanged()
                            resetInputs()
                        }
                    })
                    (activity as BaseActivity).showFragment(d2)
                } else {
                    val d2 = PopupGuiderSelector.newInstance(selectedGuiders, false)
                    d2.setOnSelected {
                        onGuidersChanged(it)
                    }
                    (activity as BaseActivity).showFragment(d2)
                }
            }

            R.id.guider_close_tv -> {
                binding.guiderPanelLl.visibility = View.GONE
                updateGuiderHint()
                binding.guiderCloseTv.visibility = View.GONE
                binding.guiderLl.visibility = View.VISIBLE
                // Closing the guider panel shrinks the content, info, options and title widths
                // back to their mini sizes.
                var lp = binding.contentLl.layoutParams
                lp.width = getPopWidthMini()
                lp.height = getPopHeight()
                binding.contentLl.layoutParams = lp
                lp = binding.infoLl.layoutParams
                lp.width = getPopupWidthAlt()
                binding.infoLl.layoutParams = lp
                lp = binding.optionsLl.layoutParams
                lp.width = getPopupWidthAlt()
                binding.optionsLl.layoutParams = lp
                lp = binding.titleTv.layoutParams
                lp.width = dimenPx(R.dimen.product_detail_name_mini)
                binding.titleTv.layoutParams = lp
            }

            R.id.remark_ll -> {
                val d2 = PopupRemark.newInstance(cachedTag)
                d2.setOnConfirm {
                    onTagFilterChanged(it)
                }
                (activity as BaseActivity).showFragment(d2)
            }

            R.id.gift_remark_ll -> {
                val d2 = PopupRemark.newInstance(category)
                // The gift remark is limited to 5 characters.
                d2.setMaxLength(5)
                d2.setOnConfirm {
                    onPackageFilterChanged(it)
                }
                (activity as BaseActivity).showFragment(d2)
            }

            R.id.sub_money_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    if (checkAuthThenClick(binding.subMoneyTv)) {
                        counterType = 1
                        focusInput(binding.subMoneyTv)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount_price)
                }
            }

            R.id.discount_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    if (checkAuthThenClick(binding.discountV)) {
                        counterType = 2
                        focusInput(binding.discountTv)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount)
                }
            }

            R.id.sub_iv -> {
                // A true result ends the click here, before any quantity checks. Each button
                // passes its own source string.
                if (isAllowedBySource("ProductDetailFragmentNew.subtract")) return
                // This applies only when the product forbids quantity edits and allowZeroQty is
                // set. It gives the scale-type-7 warning before the general weighed-item warning
                // below, so the more specific message wins.
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && AppSettings.scaleType == 7 && allowZeroQty) {
                    showWarning(R.string.weight_product_cannot_modify_qty)
                    return
                }
                // This fires when the item was opened with a non-zero quantity that it may not
                // change.
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && initialQuantity.compareTo(BigDecimal.ZERO) != 0 && allowZeroQty) {
                    showWarning(R.string.mdf_qty_on_scaling)
                    return
                }
                // While confirmPending is set, quantity taps open the batch selector instead of
                // changing the quantity.
                if (confirmPending) {
                    binding.batchSelectorRl.performClick()
                } else if (AppSettings.qtyEditable) {
                    var primary: BigDecimal
                    val tmp = DecimalUtil.parseBigDecimal(qty_tv.text.toString()).abs()
                    // Timed products stop at ratio and other products stop at zero. The check uses
                    // the magnitude, so a negative quantity is limited the same way as a positive
                    // one.
                    if ((timeAttribute == null || tmp <= ratio) && (timeAttribute != null || tmp <= BigDecimal.ZERO)) {
                        return
                    }
                    cacheKey = "productDetailNewSubtractButton"
                    primary = tmp.subtract(minuteAmount)
                    convertByMinutes(primary)

                    // The step is applied to the magnitude and the sign is restored afterwards.
                    // For example, -3 with a step of 1 becomes 2, then -2.
                    if (allowNegativeInput) {
                        primary = primary.negate()
                    }
                    convertByMinutes(primary)
                    qty_tv.setText(formatInputQty())
                    // 切换主目标到 qty
                    counterType = 0
                    focusInput(qty_tv)
                    if (AppSettings.shopType == "uepay") {

                    }
                } else {
                    showWarning(R.string.split_mode_can_not_mdf_qty)
                    return
                }
            }

            R.id.qty_ll -> {
                if (isAllowedBySource("ProductDetailFragmentNew.qtyInput")) return
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && AppSettings.scaleType == 7 && allowZeroQty) {
                    showWarning(R.string.weight_product_cannot_modify_qty)
                    return
                }
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && initialQuantity.compareTo(BigDecimal.ZERO) != 0 && allowZeroQty) {
                    showWarning(R.string.mdf_qty_on_scaling)
                    return
                }
                // Timed products reject keypad quantity entry, though the subtract button above
                // still steps them down to ratio.
                if (timeAttribute != null) {
                    showWarning(R.string.timing_product_cannot_modify_qty)
                    return
                } else if (confirmPending) {
                    binding.batchSelectorRl.performClick()
                    return
                } else if (AppSettings.qtyEditable) {
                    cacheKey = "productDetailNewQtyKeyboard"
                    counterType = 0
                    focusInput(qty_tv)
                } else {
                    showWarning(R.string.split_mode_can_not_mdf_qty)
                    return
                }
            }

            R.id.add_iv -> {
                if (isAllowedBySource("ProductDetailFragmentNew.add")) return
                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && AppSettings.scaleType == 7 && allowZeroQty) {
                    showWarning(R.string.weight_product_cannot_modify_qty)
                    return
                }

                if (!sdkProduct.isAllowUpdateSaleQuantity
                    && initialQuantity.compareTo(BigDecimal.ZERO) != 0 && allowZeroQty) {
                    showWarning(R.string.mdf_qty_on_scaling)
                    return
                }

                // Once the quantity equals baseAmount, add stops with a toast showing baseAmount
                // as a whole number.
                if (baseAmount != null && baseAmount!!.compareTo(FormatUtil.parseDecimal(qty_tv.text.toString())) == 0) {
                    showToast(getString(R.string.most_item_for_select, baseAmount!!.toInt()))
                    return
                }

                if (confirmPending) {
                    binding.batchSelectorRl.performClick()
                } else if (AppSettings.qtyEditable) {
                    cacheKey = "productDetailNewAddButton"
                    // As with subtract, the step is added to the magnitude and the sign is
                    // restored after, so +1 on -2 gives -3.
                    var primary = DecimalUtil.parseBigDecimal(qty_tv.text.toString()).abs().add(minuteAmount)
                    if (allowNegativeInput) primary = primary.negate()

                    val maxAmount = baseAmount
                    // The cap is compared with the signed value, after any negation.
                    if (maxAmount != null && primary.compareTo(maxAmount) > 0) {
                        showWarning(R.string.sale_qty_too_large)
                        return
                    }
                    convertByMinutes(primary)
                    qty_tv.setText(formatInputQty())
                    // 切换主目标到 qty
                    counterType = 0
                    focusInput(qty_tv)
                    if (AppSettings.shopType == "uepay") {
                    }
                } else {
                    showWarning(R.string.split_mode_can_not_mdf_qty)
                    return
                }
            }

            R.id.qty2_tv -> {
                if (isAllowedBySource("ProductDetailFragmentNew.qty2Input")) return
                cacheKey = "productDetailNewQty2Keyboard"
                counterType = 0
                focusInput(qty_tv)
            }

            R.id.qty3_tv -> {
                if (isAllowedBySource("ProductDetailFragmentNew.qty3Input")) return
                cacheKey = "productDetailNewQty3Keyboard"
                counterType = 0
                focusInput(qty_tv)
            }

            R.id.gift_v -> { // 赠送确认按钮
                if (!allowDiscount) {
                    // On auth success the reminder flag is set first and then the gift click is
                    // replayed through onClick.
                    val authD = AuthDialogFragment.newInstance(1473430314500210927L)
                    authD.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            setReminderShown(true)
                            onClick(binding.giftV)
                        }
                        override fun onCancel() {}
                    })
                    authD.show(this)
                } else {
                    // In catering mode the cashier's gift allowance for this product is checked
                    // before the gift field can be edited.
                    if (IndustryUtils.isCatering() && !CashierGiftProductTable.canGiveGift(product.sdkProduct.uid)) {
                        showWarning(R.string.cashier_has_no_gift_product)
                        return
                    }
                    counterType = 3
                    focusInput(binding.giftTv)
                }
            }

            R.id.gift_str_tv -> { // 赠送说明文字点击
                if (binding.giftLl.isEnabled) {
                    if (allowDiscount) {
                        if (IndustryUtils.isCatering() && !CashierGiftProductTable.canGiveGift(product.sdkProduct.uid)) {
                            showWarning(R.string.cashier_has_no_gift_product)
                            return
                        }
                        // Tapping the gift text moves giftQty into the gift field and sets the
                        // sale quantity to "0" before opening gift entry.
                        counterType = 3
                        binding.giftTv.setText(DecimalUtil.format(giftQty))
                        giftInputPending = false
                        qty_tv.setText("0")
                    }
                    // giftInputPending is cleared again after the click, since the gift click path
                    // may run before this line.
                    binding.giftV.performClick()
                    giftInputPending = false
                }
            }

            R.id.question_iv -> { // 赠送帮助按钮
                if (!binding.giftLl.isEnabled) {
                    val d = SimpleWarningDialogWithTitleFragment.newInstance(
                        R.string.cannot_be_gift,
                        if (batchIndex != 1) {
                            if (timeAttribute != null) R.string.time_product_cannot_be_gift
                            else R.string.not_set_cannot_be_gift
                        } else R.string.combo_cannot_be_gift
                    )
                    d.setShowCloseButton(true)
                    d.show(this)
                } else {
                    val d = SimpleWarningDialogWithTitleFragment.newInstance(
                        R.string.gift_example, R.string.gift_example_detail)
                    d.setShowCloseButton(true)
                    d.show(this)
                }
            }

            R.id.current_price_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    if (checkAuthThenClick(binding.currentPriceV)) {
                        counterType = 4
                        focusInput(binding.currentPriceTv)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount_price)
                }
            }
            R.id.subtotal_v -> {
                if (!sdkProduct.isDisableDiscountProduct) {
                    // Both subtotal paths need a positive amount. The setting only decides whether
                    // an auth check is done first, and it marks the entry as 6 (no auth) or 7
                    // (authorised).
                    if (AppSettings.editSubtotalWithoutAuth) {
                        if (amount.compareTo(BigDecimal.ZERO) > 0) {
                            counterType = 6
                            focusInput(binding.subtotalTv)
                        } else {
                            showWarning(R.string.cannot_modify_subtotal_if_price_is_zero)
                        }
                    } else if (amount.compareTo(BigDecimal.ZERO) > 0) {
                        if (checkAuthThenClick(binding.subtotalV)) {
                            counterType = 7
                            focusInput(binding.subtotalTv)
                        }
                    } else {
                        showWarning(R.string.cannot_modify_subtotal_if_price_is_zero)
                    }
                } else {
                    showWarning(R.string.fix_price_product_cant_discount_price)
                }
            }
            R.id.pet_remind_ll -> { // 添加提醒
                counterType = 3
                focusInput(binding.nextConsumeEt)
            }
            R.id.pet_selector_ll -> { // 选择宠物
                // The list index of the chosen pet name is what maps back to petList.
                // selectedPetIndex preselects the current pet.
                val values = petList.map { it.petName }.toTypedArray()
                val selector = PopValueSelector.create(
                    10003,
                    values,
                    selectedPetIndex
                )
                selector.setTitleRes(R.string.choost_pet)
                selector.show(this)
            }

            R.id.auxiliary_v -> { // 辅助数量
                counterType = 8
                focusInput(binding.auxiliaryQtyTv)
            }
            R.id.choose_btn -> {
                // && binds tighter than ||. A reason is asked for when the amount is non-zero, or
                // when the amount is zero but a reduction other than "0" was typed.
                if (AppSettings.businessMode != 6 && AppSettings.needChangePriceReason && !hasDiscount) {
                    // 零价商品只有填写了减免金额才需要填写改价原因
                    if (amount.compareTo(DecimalUtil.ZERO) != 0
                        || StringUtil2.isNotEmpty(binding.subMoneyTv.text.toString())
                        && binding.subMoneyTv.text.toString() != "0") {
                        // This returns before addProduct. Adding continues only through the remark
                        // callback.
                        val rmk = PopupRemark.newInstance(changePriceRemarks)
                        rmk.setTitle(ResourceUtil.getString(R.string.str_change_price_reason))
                        rmk.setHint(ResourceUtil.getString(R.string.str_change_price_reason_hint))
                        // The reason is required and limited to 9 characters.
                        rmk.setInputRequired(true)
                        rmk.setMaxLength(9)
                        rmk.setOnConfirm {
                            onPendingValueChanged(it)
                        }
                        (activity as BaseActivity).showFragment(rmk)
                        return
                    }
                }
                addProduct()
            }

            R.id.del_btn -> {
                // Cashiers without this right get an auth dialog. On success the layout is only
                // refreshed and the remove dialog is not opened here.
                if (RamStatic.hasCashierAuth(1533391464052506157L)) {
                    showRemoveDialog()
                } else {
                    val authD = AuthDialogFragment.newInstance(1533391464052506157L)
                    authD.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            refreshLayout()
                        }

                        override fun onCancel() {}
                    })
                    authD.show(this)
                }
            }

            // 重量折算赠送选择
            R.id.weight_gift_ll -> {
                // This only flips the activated state. The weight-to-gift choice is read from it
                // later.
                val activated = binding.weightGiftIv.isActivated
                binding.weightGiftIv.isActivated = !activated
            }

            // 批次选择器点击
            R.id.batch_selector_rl -> {
                // The batch popup works on a deep copy that carries the current batches. The
                // product changes only through onBatchesSelected.
                val copyProduct = product.deepCopy()
                copyProduct.productBatches = productBatches
                val d = PopProductBatchSelectFragment.newInstance(copyProduct, false, false, true)
                d.setOnSelected {
                    onBatchesSelected(it)
                }
                (activity as BaseActivity).showFragment(d)
            }

            // ── 数字键盘 ──
            R.id.num_0 -> appendInputChar('0')
            R.id.num_1 -> appendInputChar('1')
            R.id.num_2 -> appendInputChar('2')
            R.id.num_3 -> appendInputChar('3')
            R.id.num_4 -> appendInputChar('4')
            R.id.num_5 -> appendInputChar('5')
            R.id.num_6 -> appendInputChar('6')
            R.id.num_7 -> appendInputChar('7')
            R.id.num_8 -> appendInputChar('8')
            R.id.num_9 -> appendInputChar('9')
            R.id.num_dot -> appendInputChar('.')
            R.id.num_del -> deleteLastChar()

        }
    }

    companion object Factory {

        /**
         * The product is stored with putSerializable under "product" and the position under
         * "position". Whatever reads these arguments must use the same keys.
         */
        fun newInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val fragment = ProductDetailFragmentNew()
            val bundle = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            bundle.putSerializable("product", product)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            Logger.i("RamStatic.productAttributePackages = ${RamStatic.productAttributePackages}")

            return fragment
        }


    }
    }
