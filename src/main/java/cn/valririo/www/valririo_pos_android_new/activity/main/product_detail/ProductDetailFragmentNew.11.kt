package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductReminder
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import app.config.AppSettings
import app.config.CurrencyConstants
import app.config.RamStatic
import image.loadCoverImage
import java.math.BigDecimal
import log.Logger
import app.checkout.SellingManager
import ui.ResourceUtil

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentProductDetailBinding
    private var position = 0

    private lateinit var product: cn.valririo.www.mo.Product
    private lateinit var qtyTv: AppCompatEditText
    private val defaultDigits = 0

    private var pendingQty: BigDecimal = BigDecimal.ZERO
    private var ratio: BigDecimal = BigDecimal.ZERO
    private var discount: BigDecimal = BigDecimal.ZERO
    private var giftQty: BigDecimal = BigDecimal.ZERO
    private var inputQty: BigDecimal = BigDecimal.ZERO
    private var auxiliaryQty: BigDecimal = BigDecimal.ZERO
    private var minQty: BigDecimal = BigDecimal.ZERO

    private var packageOption: SdkProductPackageOption? = null
    private var hasPackageOption = false
    private var packagePrice: BigDecimal? = null

    private var cacheKey: String? = null
    private var tagPackageAdapter: ProductDetailTagPackageAdapter? = null

    private var productBatches: List<SdkProductBatch>? = null

    private var selectTags: List<SdkProductAttribute>? = null
    private var guiders: List<SdkGuider>? = null
    private var selectedPetIndex = 0
    private var remark: String? = null
    private var changePriceRemarks: String? = null

    private var confirmPending = false
    private var hasDiscount = false
    private var allowEdit = false
    private lateinit var sdkProduct: SdkProduct
    private var sdkProducts: ArrayList<SdkProduct>? = null
    private var selectedUid: Long = 0

    private var batchIndex = 0

    private var lowestPrice: BigDecimal? = null
    private var giftProduct: cn.valririo.www.mo.Product? = null
    private var giftMode = 0
    private var groupName: String? = null
    private var manualDiscount: BigDecimal? = null

    private var allowNegativeInput = false
    private var authorized = false

    private var initialQuantity: BigDecimal? = null
    private var allowZeroQty = false

    private var calcMode = 0
    private var isCombo = false
    private var authPassed2 = false
    private var isDetailsLoaded = false
    private var isAuthorized = false

    private var timeAttribute: SyncProductCommonAttribute? = null

    private var remarkText: String? = null
    private var reminderCycles: ArrayList<SyncProductReminderCycle>? = null
    private var reminder: SyncProductReminder? = null
    private var isReminderEnabled = false

    companion object {
        fun getInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val fragment = ProductDetailFragmentNew()
            val bundle = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            bundle.putSerializable("product", product)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            Logger.i("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages)
            return fragment
        }
    }

    private fun renderDetails() {
        initViews()
        refreshUnitDisplay()
        // -1 means there is no existing line to edit (the modify and delete buttons appear only
        // when position > -1), so the starting quantity comes from batchIndex instead of from the
        // existing line.
        if (position == -1) {
            when (batchIndex) {
                2 -> {
                    // For a manual gift, the whole product quantity becomes the gift quantity and
                    // its floor (minQty), and the paid quantity starts at zero.
                    if (product.manualGift == true) {
                        val qty = product.qty
                        giftQty = qty
                        minQty = qty
                        giftMode = 3
                        inputQty = BigDecimal.ZERO
                    } else {
                        inputQty = product.qty
                    }
                }
                5, 3 -> {
                    inputQty = product.qty
                }
                else -> {
                    // Weighed products start at zero when a weigh mode is set; otherwise the
                    // quantity starts at ratio.
                    if (sdkProduct.isWeighting && AppSettings.weighMode != 0) {
                        inputQty = BigDecimal.ZERO
                    } else {
                        inputQty = ratio
                    }
                }
            }

        } else {
            inputQty = product.qty.add(BigDecimal.ZERO)
            if (timeAttribute != null) {
                // The `!!` throws if calcTimeBasedQty returns null for a time-attributed product.
                inputQty = calcTimeBasedQty(inputQty)!!
            }
            // A negative quantity on the existing line allows negative input from here on.
            allowNegativeInput = inputQty.compareTo(BigDecimal.ZERO) < 0
            if (product.giftProductUid != 0L) {
                val plusProductList = RamStatic.sellingMrg.sellingData.salingPlus
                // The gift line is matched by uid in salingPlus; if none matches, giftQty keeps
                // its earlier value.
                giftProduct = plusProductList.firstOrNull { it.uid == product.giftProductUid }

                if (giftProduct != null) {
                    giftQty = giftProduct!!.qty
                }
            }
        }
        // auxiliaryQty is the total of paid and gift quantities, e.g. 3 paid + 1 gift = 4.
        auxiliaryQty = inputQty.add(giftQty)

        // discount is a percentage, divided by 100 at scale 5 with half-up rounding, e.g.
        // sellPrice 10 at discount 85 gives 10 × 0.85000 = 8.5.
        binding.discountPriceTv.text = NumUtil.formatPrice(sdkProduct.sellPrice * discount.divide(NumUtil.hundred, 5, BigDecimal.ROUND_HALF_UP))
        binding.currentPriceTv.text = binding.discountPriceTv.text.toString()
        if (discount != NumUtil.hundred) {
            binding.originalPriceTv.text = NumUtil.formatPrice(sdkProduct.sellPrice)
            binding.originalPriceTv.visibility = View.VISIBLE
        }
        binding.discountTv.setText(NumUtil.formatQty(ClickGuard.toPercent(discount)))
        if (allowZeroQty) {
            // The package price is the parsed input quantity plus the option product's weight,
            // with a null weight counted as zero.
            packagePrice = NumUtil.str2Decimal(formatInputQty())
            if (packageOption != null && packageOption!!.optionProduct != null && packagePrice != null) {
                packagePrice = packagePrice!!.add(packageOption!!.optionProduct.weight ?: BigDecimal.ZERO)
            }

            qtyTv.setText(NumUtil.formatDisplayQty(inputQty))
        } else {
            qtyTv.setText(formatInputQty())
        }
        binding.giftTv.setText(NumUtil.formatQty(giftQty))
        // batchIndex 7 keeps the add label and hides delete even when editing an existing line.
        if (batchIndex != 7 && position > -1) {
            binding.okBtn.setText(R.string.modify)
            binding.deleteBtn.visibility = View.VISIBLE
        }
        binding.amountTv.text = NumUtil.formatPrice(product.amount)
        binding.pictureIv.loadCoverImage(product.sdkProduct.barcode)
        binding.amountSymbolTv.text = CurrencyConstants.symbol
        binding.originalPriceTv.text = CurrencyConstants.symbol + NumUtil.formatPrice(sdkProduct.sellPrice)
        binding.discountPriceSymbolTv.text = CurrencyConstants.symbol
        binding.currentPriceSymbolTv.text = CurrencyConstants.symbol
        binding.reducePriceSymbolTv.text = CurrencyConstants.symbol
        binding.reducePriceTv.inputType = InputType.TYPE_NULL
        binding.discountTv.inputType = InputType.TYPE_NULL
        binding.currentPriceTv.inputType = InputType.TYPE_NULL
        binding.amountTv.inputType = InputType.TYPE_NULL
        // Returning true consumes the touch, so the field's own touch handling never runs;
        // selection and input binding are done here instead.
        qtyTv.setOnTouchListener { _, _ ->
            selectedIndex = 0
            bindInputEditText(qtyTv)
            true
        }
        remark = product.remarks
        changePriceRemarks = product.changePriceRemarks
        refreshDetails()
        setupTagList()
        setupPackageList()
        // Each watcher below reacts only while its own field is selected, so text set in code on
        // other fields does not trigger a recalculation. None react before details load or for
        // package products.
        binding.reducePriceTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (selectedIndex != 1) {
                    return
                }

                if (isDetailsLoaded && !isPackageProduct) {
                    refreshPrice()
                }
            }
        })
        binding.discountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (selectedIndex != 2) {
                    return
                }

                if (isDetailsLoaded && !isPackageProduct) {
                    refreshCommissions()
                }
            }
        })
        binding.currentPriceTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (selectedIndex != 4) {
                    return
                }
                if (isDetailsLoaded && !isPackageProduct) {
                    refreshGuiders()
                }
            }
        })
        binding.amountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (selectedIndex != 6 && selectedIndex != 7) {
                    return
                }
                if (isDetailsLoaded && !isPackageProduct) {
                    refreshAmounts()
                }
            }
        })
        qtyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                val inputText = editable.toString()
                val dotIndex = inputText.indexOf(".")
                // Drop the extra digit past the allowed decimal places
                if (dotIndex >= 0 && inputText.length - dotIndex - 1 > displayMode) {
                    // Deleting inside afterTextChanged runs this watcher again on the trimmed
                    // text. For example, with displayMode 2, "1.234" gives dotIndex 1 and 3
                    // decimals, so index 4 is removed, leaving "1.23".
                    editable.delete(dotIndex + displayMode + 1, dotIndex + displayMode + 2)
                }
                val decimal = NumUtil.str2Decimal(editable.toString())
                applyDecimalQty(decimal)
                refreshDiscountView()

                // Keeps auxiliaryQty equal to paid plus gift after every quantity edit.
                val totalQty = inputQty.add(giftQty)
                auxiliaryQty = totalQty

                if (editable.length > 0) {
                    if (checkDiscountValid() && isWeighting2) {
                        if (hasPackageOption) {
                            packageQty = inputQty
                        } else {
                            hasPackageOption = true
                        }
                    }
                }

                if (isDetailsLoaded && !isPackageProduct) {
                    refreshCommissions()
                }
            }
        })
        binding.giftTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                refreshDiscountView()
                // The gift quantity may not exceed the total. When it does, the field reverts to
                // minQty (the last accepted gift value), and that setText re-enters this watcher.
                val giftCompare = auxiliaryQty.compareTo(giftQty)
                if (giftCompare < 0 && isAuthorized) {
                    toast(R.string.gift_qty_error_hint)
                    binding.giftTv.setText(NumUtil.formatQty(minQty))
                    bindInputEditText(binding.giftTv)
                    attributeChanged = false
                    return
                }

                // The accepted gift quantity becomes the revert value for the next invalid entry.
                minQty = giftQty

                if (isDetailsLoaded) {
                    binding.giftCheckLl.isActivated = giftQty.compareTo(BigDecimal.ZERO) > 0
                    binding.giftCheckIv.isActivated = giftQty.compareTo(BigDecimal.ZERO) > 0
                    if (binding.giftCheckLl.isActivated) {
                        binding.giftQtyLl.visibility = View.VISIBLE
                        binding.giftTitleTv.setTextColor(ResourceUtil.getAttrColor(activity, R.attr.mainColor))
                    } else {
                        binding.giftQtyLl.visibility = View.GONE
                        binding.giftTitleTv.setTextColor(ResourceUtil.getAttrColor(activity, R.attr.gray02))
                    }

                    // When authorized, the gift quantity is taken out of the paid quantity so the
                    // total stays fixed, e.g. total 5 with gift 2 gives qty 3. The qty watcher
                    // then recomputes auxiliaryQty as 3 + 2 = 5.
                    if (isAuthorized) {
                        inputQty = auxiliaryQty.subtract(giftQty)
                        qtyTv.setText(NumUtil.formatQty(inputQty))
                    }
                }

            }
        })

        updateGiftState()
        binding.productNameTv.text = SellingManager.getDisplayName(sdkProduct, false)
        if (StringUtil2.isEmpty(groupName)) {
            binding.groupNameTv.visibility = View.INVISIBLE
        }

        // The `!!` throws if manualDiscount was never set. Any value other than 100 replaces
        // discount.
        if (manualDiscount!!.compareTo(NumUtil.hundred) != 0) {
            authorized = true
            discount = manualDiscount!!
            isCombo = true
            calcMode = 0
            // The unscaled divide is exact, and dividing by one hundred always terminates. For
            // example, sellPrice 20 at discount 90 gives 18, which leaves 2 as the reduction.
            val discountResult = sdkProduct.sellPrice.multiply(discount).divide(NumUtil.hundred)
            binding.reducePriceTv.text = NumUtil.formatPrice(sdkProduct.sellPrice - discountResult)
            binding.discountTv.setText(NumUtil.formatQty(ClickGuard.toPercent(discount)))
            binding.discountPriceTv.text = NumUtil.formatPrice(discountResult)
            binding.currentPriceTv.text = binding.discountPriceTv.text
            if (discount < NumUtil.hundred) {
                binding.originalPriceTv.visibility = View.VISIBLE
            }
            isCombo = false
            val cashier = RamStatic.cashierData.getLoginCashier()
            // After the manual discount is applied, authorized is reset to whether the login
            // cashier holds either of the two permissions.
            authorized = cashier.hasAuth(1356752322002306705L) or cashier.hasAuth(1356752328991462543L)
        }

        if (authorized) {
            binding.discountTv.setText(NumUtil.formatQty(ClickGuard.toPercent(discount)))
            allowEdit = true
        }

        // 总额 = (单价×(折扣/100) 含时长) + 标签合计
        val originalPrice = sdkProduct.sellPrice.multiply(discount).divide(NumUtil.hundred)
        // The discounted unit price is scaled by the time-based quantity before the tag amount is
        // added.
        val timeAdjusted = originalPrice.multiply(calculateTimeQty(inputQty))
        val totalAmount = timeAdjusted.add(calcTagDiscountAmount())
        binding.amountTv.text = NumUtil.formatPrice(totalAmount)
        // The divider is decided here, before batchIndex 6 disables the gift controls below.
        if (binding.giftPanelLl.visibility == View.VISIBLE && binding.giftCheckLl.isEnabled) {
            binding.giftDivider.visibility = View.VISIBLE
        } else {
            binding.giftDivider.visibility = View.GONE
        }
        bindClickListeners()
        loadAttributeProducts()
        syncReminderCycles()
        initGuiderViews()
        if (authPassed2) {
            binding.batchLl.visibility = View.VISIBLE
            productBatches = product.productBatches
            showBatchQty(productBatches)
            disableButtons()
        } else {
            binding.batchLl.visibility = View.GONE
        }
        // pendingQty is read back from the current-price text only after every earlier update has
        // written that field.
        pendingQty = NumUtil.str2Decimal(binding.currentPriceTv.text.toString())

        if (batchIndex == 6) {
            binding.giftCheckLl.isEnabled = false
            binding.giftTv.isEnabled = false
            binding.giftInputLl.isEnabled = false
        }
    }

}
