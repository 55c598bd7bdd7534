package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ComboProductEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.MoneyUtils
import cn.valririo.www.util.ProductLogUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductPackageOption
import app.config.AppSettings
import app.config.RamStatic
import app.db.ProductCommonAttributeStore
import app.db.ProductLimitManager
import handler.ProductSelectedHandler
import helper.GuiderHelper
import helper.ProductHolder
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import log.Logger
import logging.SdkLoggerHolder
import reminder.ReduceReminder
import resource.ResourceUtil
import app.checkout.SellingManager

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    companion object {
        private const val ARG_PRODUCT = "product"
        private const val ARG_POSITION = "position"

        fun getInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val fragment = ProductDetailFragmentNew()
            val bundle = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            bundle.putSerializable(ARG_PRODUCT, product)
            bundle.putInt(ARG_POSITION, position)
            fragment.arguments = bundle
            Logger.i("RamStatic.productAttributePackages = ${RamStatic.productAttributePackages}")
            return fragment
        }
    }

    private lateinit var binding: FragmentProductDetailBinding
    private lateinit var product: Product
    private lateinit var originalProduct: Product
    private var position: Int = 0
    private var batchIndex: Int = 0
    private var groupPosition: Int = 0
    private var groupName: String? = null
    private lateinit var originalQty: BigDecimal

    private var allowDiscount: Boolean = false
    private var confirmPending: Boolean = false
    private var lowestDiscount: Int? = null
    private var lowestPrice: BigDecimal? = null
    private var category: String? = null
    private var cachedTag: String? = null
    private var guiderHelper: GuiderHelper? = null
    private var currentEditText: AppCompatEditText? = null

    private lateinit var productSelectedHandler: ProductSelectedHandler
    private var authPassed: Boolean = false
    private var authPassed2: Boolean = false
    private lateinit var sdkProduct: SdkProduct
    private var longSite: Boolean = false
    private lateinit var selectTags: MutableList<SdkProductAttribute>
    private var productPackages: MutableList<SyncProductPackage>? = null
    private var packageOptions: MutableList<SdkProductPackageOption>? = null
    private var packageOption: SdkProductPackageOption? = null
    private var giftProduct: Product? = null
    private var calcMode: Int = 0
    private var inputQty: BigDecimal = BigDecimal.ZERO
    private var giftQty: BigDecimal = BigDecimal.ZERO
    private var discount: BigDecimal? = null
    private var amount: BigDecimal = BigDecimal.ZERO
    private var allowZeroQty: Boolean = false
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var allowNegativeInput: Boolean = false
    private var productBatches: MutableList<SdkProductBatch>? = null
    private var selectedPetIndex: Int = 0
    private var petMode: Int = 0
    private val customerPets = ArrayList<CustomerPets>()

    private var listIndex: Int = 0
    private var selectedUid: Long = 0L
    private var cacheKey: String? = null

    private var remark: String? = null
    private var changePriceRemarks: String? = null
    private lateinit var selectedGuiders: MutableList<SdkGuider>
    private var commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual>? = null

    /**
     * Checks the entered price, discount and quantity, asks for authorization where a limit
     * is exceeded, then writes the edits back to the product and leaves the page.
     */
    private fun confirmQty() {
        // Checked before any other validation, so an over-limit manual amount is rejected even
        // when later checks would pass.
        if (AppSettings.limitManualDiscount && amount.compareTo(MoneyUtils.limit) > 0) {
            showToast(R.string.modify_price_limit)
            return
        }

        // The entry is taken as a magnitude, so a leading minus sign has no effect on the price
        // checks.
        val discountValue = MoneyUtils.parse(binding.qtyInput.text.toString()).abs()

        if (IndustryUtils.isPriceCapIndustry() || IndustryUtils.isPriceCapStore()) {
            val maxLimit = ProductLimitManager.getInstance().getLimit(sdkProduct.uid)
            if (discountValue.compareTo(maxLimit) > 0) {
                showToast(R.string.product_price_exceed)
                return
            }
        }

        // A minimum price is not enforced for current, time or no-discount products, or for a gift
        // whose entered value is zero. Only the first attribute row is used, and a null limit
        // means no minimum.
        if (IndustryUtils.isMinPriceIndustry() || IndustryUtils.isMinPriceStore() || IndustryUtils.isMinPriceChain()) {
            if (!product.sdkProduct.isCurrentProduct &&
                !product.sdkProduct.isTimeProduct &&
                !product.sdkProduct.isDisableDiscountProduct &&
                (product.sdkProduct.isGift == 0 || discountValue.compareTo(BigDecimal.ZERO) != 0)
            ) {
                val attributes = ProductCommonAttributeStore.getInstance().query(
                    "productUid=?",
                    arrayOf(product.sdkProduct.uid.toString())
                )
                if (ListUtil.isNotEmpty(attributes)) {
                    val minSellPrice = attributes[0].limitMinSellPrice
                    if (minSellPrice != null && discountValue.compareTo(minSellPrice) < 0) {
                        showToast(R.string.product_price_not_exceed)
                        return
                    }
                }
            }
        }

        // The entered value is subtracted from the sell price, so a sell price of 20 with 3
        // entered gives a new price of 17.
        val newPrice = sdkProduct.sellPrice.subtract(discountValue)

        // Both limit checks apply only when the button is disabled or the input is non-zero. An
        // enabled button with zero input passes with no authorization.
        val exceedDiscount = lowestDiscount != null &&
                BigDecimal(lowestDiscount!!).compareTo(amount) > 0 &&
                (!binding.confirmBtn.isEnabled || discountValue != BigDecimal.ZERO)
        val exceedPrice = lowestPrice.let { it != null && newPrice.compareTo(it) > 0 } &&
                (!binding.confirmBtn.isEnabled || discountValue != BigDecimal.ZERO)

        if (exceedDiscount) {
            showMessage(getString(R.string.lowest_discount_warning, lowestDiscount.toString(), MoneyUtils.format(amount)))
            val authFragment = AuthDialogFragment.newInstance(222222L)
            authFragment.setAmount(amount)
            authFragment.setDiscount(newPrice)
            authFragment.setAllowEmpty(true)
            authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    // The authorizing cashier's limits replace the current ones, and the submit
                    // click is replayed so the checks run again against them. Cancel leaves the
                    // page open with nothing written.
                    lowestDiscount = cashier.lowestDiscount
                    lowestPrice = cashier.lowestPrice
                    onClick(binding.submitBtn)
                }

                override fun onCancel() {
                }
            })
            authFragment.show(this)
            return
        }

        if (exceedPrice) {
            showMessage(
                ResourceUtil.format(
                    R.string.lowest_price_warning,
                    lowestPrice.toString(),
                    MoneyUtils.format(newPrice)
                )
            )
            val authFragment = AuthDialogFragment.newInstance(222223L)
            authFragment.setAmount(amount)
            authFragment.setDiscount(newPrice)
            authFragment.setAllowEmpty(true)
            authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    lowestDiscount = cashier.lowestDiscount
                    lowestPrice = cashier.lowestPrice
                    onClick(binding.submitBtn)
                }

                override fun onCancel() {
                }
            })
            authFragment.show(this)
            return
        }

        // The popup only stores the reason, so the cashier has to confirm again after entering it.
        // The reason is limited to 5 characters.
        if (IndustryUtils.isGiftReasonIndustry() && AppSettings.remarkRequired && category.orEmpty().isEmpty() && giftQty.compareTo(BigDecimal.ZERO) > 0) {
            val popupRemark = PopupRemark.newInstance(category)
            popupRemark.setTitle(getString(R.string.remark))
            popupRemark.setMaxLength(5)
            popupRemark.setRequired(AppSettings.remarkRequired)
            popupRemark.setHint(getString(R.string.dishes_gift_reason_required))
            popupRemark.setCallback { value -> category = value }
            (activity as BaseActivity).showPopup(popupRemark)
            return
        }

        Logger.i("inputQty = $inputQty")
        Logger.i("groupName = $groupName")
        Logger.i("groupPosition = $groupPosition")

        // The zero-or-negative total check is skipped only for a negative entry in customer mode
        // in a negative-quantity industry. Mode 7 with allowZeroQty also accepts a zero total.
        if (!SellingManager.isCustomerMode() || !IndustryUtils.isNegativeQtyIndustry() || inputQty.signum() >= 0) {
            val totalQty = inputQty.add(giftQty)
            if (totalQty.compareTo(BigDecimal.ZERO) <= 0 && (AppSettings.productMode != 7 || !allowZeroQty)) {
                showToast(R.string.qty_error)
                return
            }
        }

        // Time products turn the entered minutes into a sale quantity. Minutes past atLeastMinutes
        // are charged per minutesForSalePrice once they reach minutesForFree, and miniQty is
        // always added. With atLeastMinutes 30, free 10, unit 60, miniQty 1 and 120 entered: 90
        // past the base, 90 / 60 = 1.5, so qty 2.5. With 35 entered, only 5 minutes are past the
        // base, which is under the free 10, so qty stays 1. A zero unit throws ArithmeticException
        // once the threshold is met.
        if (timeAttribute != null) {
            val freeMinutes = BigDecimal(timeAttribute!!.minutesForFree)
            val baseMinutes = BigDecimal(timeAttribute!!.atLeastMinutes.toInt())
            val unitMinutes = BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
            val atLeastQty = sdkProduct.miniQty
            val targetQty = inputQty.subtract(baseMinutes)

            var beyondTimes2Qty = BigDecimal.ZERO
            if (targetQty.subtract(freeMinutes).signum() >= 0) {
                beyondTimes2Qty = targetQty.divide(unitMinutes, 9, BigDecimal.ROUND_HALF_UP)
            }
            inputQty = atLeastQty.add(beyondTimes2Qty)
        }

        // Without this permission, lowering the quantity of the same product on an existing line
        // in selling mode 1 needs authorization. authPassed stops the recursive confirmQty call
        // from asking again.
        if (position > -1 && !RamStatic.hasAuth(1533391464052506157L)) {
            val allowDirectEdit =
                product.sdkProduct == originalProduct.sdkProduct && RamStatic.sellingManager.sellingMode == 1 && inputQty < product.qty
            if (allowDirectEdit && !authPassed) {
                val authFragment = AuthDialogFragment.newInstance(1533391464052506157L)
                authFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthorized(cashier: SdkCashier) {
                        authPassed = true
                        confirmQty()
                    }

                    override fun onCancel() {
                    }
                })
                authFragment.show(this)
                return
            }
        }

        // The old qty is kept only for the log entry, which is written for existing lines whose
        // quantity actually changed.
        val originalTargetQty = product.qty
        product.qty = inputQty
        if (position > -1 && originalTargetQty.compareTo(inputQty) != 0) {
            SdkLoggerHolder.get().debug(
                logTag,
                "手动修改商品数量 ProductDetailFragmentNew：",
                ProductLogUtil.describeProduct(product),
                ", position=", position,
                ", groupPosition=", groupPosition,
                ", groupName=", groupName,
                ", oldQty=", originalTargetQty,
                ", newQty=", product.qty,
                ", source=", cacheKey,
                ", from=", batchIndex
            )
        }

        product.productBatches = productBatches
        product.tags.clear()
        for (tag in selectTags) {
            Logger.i("add_tv tag = ${tag.attributeName}")
            product.tags.add(tag.deepCopy())
        }

        product.manualDiacountType = calcMode
        product.manualDiscount = amount
        product.remarks = remark
        product.changePriceRemarks = changePriceRemarks
        product.sdkGuiders = selectedGuiders
        product.manualCommissionForGuiders = commissionMap
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0

        if (IndustryUtils.isMultiUnitIndustry() && AppSettings.enableProductUnit) {
            product.productUnitName = cachedTag
            product.productUnitUid = selectedUid
        }

        product.packageOption = packageOption

        // Read before the manual-gift flag is cleared below. A line that was already a gift stays
        // one when no separate gift qty is entered.
        val previousGift = originalProduct.manualGift == true
        product.setManualGift(false)
        product.discountDetails = null

        val auxiliary = readAuxiliaryQty()
        setAuxiliaryQty(product, auxiliary)
        // Clearing the unit uid when the auxiliary quantity is zero keeps a unit from being
        // attached to an empty quantity.
        if (auxiliary.signum() == 0) {
            product.auxiliaryProductUnitUid = 0L
        }
        buildNextConsumptionReminders()

        // When adjustWeight changes the quantity, the stored weight is scaled by inputQty /
        // adjusted, rounded to 3 places. For input 2 and adjusted 4 that gives 2 × 0.500 = 1.000.
        if (sdkProduct.isAllowUpdateSaleQuantity && AppSettings.productMode == 7 && allowZeroQty && inputQty.compareTo(BigDecimal.ZERO) != 0) {
            val adjusted = adjustWeight(inputQty)
            if (adjusted.compareTo(inputQty) == 0) {
                RamStatic.sellingManager.sellingData.weight = inputQty
            } else {
                RamStatic.sellingManager.sellingData.weight = inputQty.multiply(inputQty.divide(adjusted, 3, BigDecimal.ROUND_HALF_UP))
            }
        } else if (hasSelectableTagPackage() && sdkProduct.isWeighting) {
            val adjusted = adjustWeight(inputQty)
            if (adjusted.compareTo(inputQty) == 0) {
                RamStatic.sellingManager.sellingData.weight = inputQty
            } else {
                RamStatic.sellingManager.sellingData.weight = inputQty.multiply(inputQty.divide(adjusted, 3, BigDecimal.ROUND_HALF_UP))
            }
        }

        ProductHolder.lastProduct = product

        if (StringUtil2.isNullOrEmpty(groupName)) {
            var giftProductUid = 0L
            var groupListPosition = -1

            // A gift quantity reuses the existing gift line's uid and list position, or gets a
            // fresh uid and is appended later. A zero gift quantity removes any earlier gift line
            // instead.
            if (giftQty != BigDecimal.ZERO) {
                if (giftProduct == null) {
                    giftProductUid = MoneyUtils.generateUid()
                } else {
                    groupListPosition = RamStatic.sellingManager.sellingData.products.indexOf(giftProduct)
                    giftProductUid = giftProduct!!.uid
                }
                product.giftProductUid = giftProductUid
            } else if (giftProduct != null) {
                groupListPosition = RamStatic.sellingManager.sellingData.products.indexOf(giftProduct)
                product.giftProductUid = 0L
                RamStatic.sellingManager.deleteGroup(groupListPosition, false)
                giftProductUid = 0L
            }

            // The gift line copies the edited product but carries only the gift qty and no manual
            // discount. It links to the main line only while the main qty is positive.
            if (giftProductUid != 0L) {
                giftProduct = product.deepCopy()
                giftProduct!!.remarks = remark
                giftProduct!!.uid = giftProductUid
                giftProduct!!.giftProductUid = 0L
                giftProduct!!.giftParentProductUid = if (inputQty.compareTo(BigDecimal.ZERO) > 0) product.uid else 0L
                giftProduct!!.qty = giftQty
                giftProduct!!.manualDiacountType = 0
                giftProduct!!.manualDiscount = BigDecimal.ZERO
                giftProduct!!.giftReason = category.orEmpty()
            }

            giftProduct?.setManualGift(true)
            if (previousGift && giftQty == BigDecimal.ZERO) {
                product.setManualGift(true)
            }

            // With the gift toggle on, the whole main line becomes a gift and its manual discount
            // is reset.
            if (inputQty.compareTo(BigDecimal.ZERO) > 0) {
                if (binding.discountToggle.isActivated) {
                    product.manualDiacountType = 0
                    product.manualDiscount = BigDecimal.ZERO
                    product.setManualGift(true)
                }

                // batchIndex decides where the result goes. 2 returns the selection, 4 to 7 hand
                // the product back to the caller as RESULT_OK (-1), and anything else edits the
                // sale directly.
                when (batchIndex) {
                    2 -> returnSelectedProducts()
                    4, 5, 6, 7 -> {
                        val intent = Intent()
                        intent.putExtra(ARG_PRODUCT, product)
                        intent.putExtra(ARG_POSITION, position)
                        setActivityResult(-1, intent)
                    }

                    else -> {
                        // Position -1 means the product is not yet in the sale and is added as
                        // new. Otherwise the line at that position is replaced.
                        if (position == -1) {
                            if (authPassed2) {
                                RamStatic.sellingManager.splitByBatch(product, product.productBatches ?: ArrayList())
                            } else {
                                product.setGetWeightInDetail(true)
                                productSelectedHandler.selectProduct(product, false)
                                if (batchIndex == 3) {
                                    val intent = Intent()
                                    intent.putExtra(ARG_PRODUCT, product)
                                    setActivityResult(-1, intent)
                                }
                            }
                        } else {
                            if (authPassed2) {
                                RamStatic.sellingManager.splitByBatch(product, product.productBatches ?: ArrayList())
                            } else {
                                RamStatic.sellingManager.addProductToGroup(product, position)
                            }
                            // A positive returnQty means the quantity was lowered, so the reduced
                            // amount is reported.
                            val returnQty = originalQty.subtract(inputQty)
                            if (returnQty.signum() > 0) {
                                ReduceReminder.show(originalProduct.sdkProduct.name, returnQty, false, originalProduct)
                            }
                        }
                    }
                }
            } else if (batchIndex == 2) {
                returnSelectedProducts()
            } else if (SellingManager.isCustomerMode()) {
                if (position == -1) {
                    product.setGetWeightInDetail(true)
                    (activity as MainActivity?)!!.prepareAddProduct(product, false)
                } else {
                    RamStatic.sellingManager.addProductToGroup(product, position)
                }
            } else if (position > -1) {
                RamStatic.sellingManager.deleteGroup(position, false)
                ReduceReminder.show(product.sdkProduct.name, originalQty, true, originalProduct)
            }

            // Callers that receive the product back (batchIndex 2, 4, 5) do not get the gift line
            // added to the sale here. groupListPosition -1 appends it, and any other value
            // replaces the line at that position.
            if (giftProductUid != 0L
                && batchIndex != 2
                && batchIndex != 4
                && batchIndex != 5
            ) {
                if (groupListPosition == -1) {
                    RamStatic.sellingManager.addProductSimple(giftProduct)
                } else {
                    RamStatic.sellingManager.addProductToGroup(giftProduct, groupListPosition)
                }
            }
        } else {
            when (batchIndex) {
                // If a group item's quantity is raised, the extra goes on a separate standalone
                // line with its package, group and batch ids cleared, and the group line keeps its
                // original quantity. Raising 2 to 5 adds a line of 3 and leaves the group line at
                // 2.
                0 -> {
                    if (inputQty.compareTo(originalQty) > 0) {
                        val extraQty = inputQty.subtract(originalQty)
                        val extraProduct = originalProduct.deepCopy()
                        extraProduct.qty = extraQty
                        extraProduct.setTicketItemPackage(null)
                        extraProduct.setGroupBatchUId(0L)
                        extraProduct.setBatchAddUid(0L)
                        extraProduct.setGroupUid(0L)
                        RamStatic.sellingManager.addProduct(extraProduct, false, false)
                        product.qty = originalQty
                        RamStatic.sellingManager.setGroupProduct(product, groupPosition, position)
                    } else {
                        RamStatic.sellingManager.setGroupProduct(product, groupPosition, position)
                    }
                }

                1 -> {
                    val event = ComboProductEvent()
                    event.setPosition(position)
                    event.setProduct(product)
                    BusProvider.getInstance().post(event)
                }

                2, 4, 5, 6, 7 -> {
                    val intent = Intent()
                    intent.putExtra(ARG_PRODUCT, product)
                    intent.putExtra(ARG_POSITION, position)
                    setActivityResult(-1, intent)
                }

                else -> RamStatic.sellingManager.setGroupProduct(product, groupPosition, position)
            }
        }

        // Reached only when every check passed. Each early return above keeps the page open.
        activity?.onBackPressed()
    }
}
