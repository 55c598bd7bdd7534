package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import app.weborder.CustomerApi
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkNextConsumptionReminder
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductPackageOption
import app.config.AppSettings
import app.config.RamStatic
import log.Logger
import resource.ResourceUtil
import app.combo.adapter.FlavorStockChecker
import java.math.BigDecimal

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {
    private var allowNegativeInput = false
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var authorized = false
    private var giftMode = 0
    private var searchEditText: EditText? = null
    private var amountOnly = false

    private var batchIndex = 0
    private lateinit var selectTags: List<SdkProductAttribute>
    private lateinit var sdkProduct: SdkProduct
    private var packageOptions: List<SdkProductPackageOption>? = null
    private var productList: ArrayList<SdkProduct>? = null
    private var allowDiscount = false
    private var isCompactLayout = false
    private var selectedPetIndex = 0
    private val customerPets = ArrayList<CustomerPets>()

    // UI
    private lateinit var binding: FragmentProductDetailBinding
    private lateinit var qty_tv: AppCompatEditText

    /**
     * Returns false on the first selected tag that fails, so later tags are not checked. With no
     * user option, stockBelowZero other than 1, a quantity of zero or less, or no selected tags,
     * it always passes.
     */
    private fun checkStockEnough(checkQty: BigDecimal): Boolean {
        val option = RamStatic.userOption
        val userOption = option ?: return true

        if (userOption.stockBelowZero != 1 || checkQty <= BigDecimal.ZERO) return true
        if (selectTags.isEmpty()) return true

        // Assumes the host activity is a BaseActivity; any other host makes this cast throw.
        val baseActivity = activity as BaseActivity

        for (checkTag in selectTags) {
            // Total cart quantity: this qty + tag quantities from all products
            val tagsQtyInCart = checkQty * BigDecimal(checkTag.selectedQty)

            val cartItems = RamStatic.sdkClientContext.sellingData.products
            var extraTagQty = BigDecimal.valueOf(0L)

            // Every cart line is summed, not just lines of this product, because they all draw on
            // the same tag stock.
            for (cartProduct in cartItems) {
                val cartTags = cartProduct.tags
                if (cartTags.isNullOrEmpty()) continue

                val matchingCartTags = cartTags.filter { it.uid == checkTag.uid }
                var matchingTagCount = BigDecimal.valueOf(0L)
                for (matchedTag in matchingCartTags) {
                    val tagQty = BigDecimal.valueOf(matchedTag.selectedQty.toLong())
                    val productQty = cartProduct.qty
                    matchingTagCount += tagQty * productQty
                }
                extraTagQty += matchingTagCount
            }

            val checker = FlavorStockChecker.checkFlavorStock(
                checkTag, baseActivity, tagsQtyInCart + extraTagQty,
                StockCheckCallback(baseActivity, checkTag, this)
            )
            val success = checker.first
            val needProgress = checker.second

            // A non-zero first value stops without a message here. With zero, a false second value
            // reports the tag as short.
            if (success != 0) return false

            if (!needProgress) {
                baseActivity.showErrorMessage(
                    baseActivity.getString(
                        R.string.product_stock_not_enough,
                        checkTag.getAttributeName(true)
                    )
                )
                return false
            }
        }

        return true
    }

    // Focus listener of the quantity input
    private fun onInputFocusChanged(pdfn: ProductDetailFragmentNew, v: View, hasFocus: Boolean) {
        Logger.i("hasFocus = $hasFocus")
        // Focusing the quantity input leaves gift mode and moves input focus there.
        if (pdfn.giftMode != 0 && hasFocus) {
            pdfn.giftMode = 0
            val qtyInput = pdfn.qty_tv
            pdfn.focusInput(qtyInput)
        }
    }

    // Asks for a cashier authorization first; the click is repeated once it is granted
    private fun checkAuthThenClick(v: View): Boolean {
        // Once granted, authorized stays true for this fragment, so later calls pass without a
        // dialog. Returns false while the dialog is open. Cancelling leaves the click dropped.
        if (!authorized) {
            val dialog = AuthDialogFragment.newInstance(1356752328991462543L)
            dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    authorized = true
                    this@ProductDetailFragmentNew.onClick(v)
                }

                override fun onCancel() {}
            })
            dialog.showFor(this)
            return false
        }
        return true
    }

    private fun loadCustomerPets(nextConsumptionReminder: SdkNextConsumptionReminder) {
        val sellingData = RamStatic.sdkClientContext.sellingData
        val customer = sellingData.customer
        // Without a customer there are no pets to pick, so the button is disabled.
        if (customer == null) {
            binding.petBtn.isEnabled = false
            return
        }
        if (ListUtil.isNotEmpty(sellingData.pets)) {
            customerPets.addAll(RamStatic.sdkClientContext.sellingData.pets)
            showPetReminder(nextConsumptionReminder)
        } else {
            val userId = RamStatic.sdkClientContext.sellingData.customer.uid
            CustomerApi.queryAttachedInfoFlags(
                requestTag, userId, 0, 0,
                0, 0, 1, 0, 0, 0, 0
            )
            addRequestTag("$requestTag" + "customerAttachedInfo")
            showLoading()
        }
    }

    private fun copyCommissionMap(
        source: HashMap<Long, SdkSchemeCommission.CommissionForManual>?
    ): HashMap<Long, SdkSchemeCommission.CommissionForManual> {
        // Null and empty input both give a new, independent empty map.
        if (source == null || source.isEmpty()) {
            return hashMapOf()
        }
        val copy = HashMap<Long, SdkSchemeCommission.CommissionForManual>(source.size)

        // Each value is rebuilt field by field, so edits to the copy do not change the source
        // entries.
        for ((key, value) in source) {
            val commission = SdkSchemeCommission.CommissionForManual().apply {
                performancePercent = value.performancePercent
                performanceAmount = value.performanceAmount
                commionPercent = value.commionPercent
                commionAmount = value.commionAmount
            }
            copy[key] = commission
        }

        return copy
    }

    // Time-based billing calculation
    private fun calcTimeBasedQty(inputQty: BigDecimal): BigDecimal {
        val ta = timeAttribute!!
        val minutesPerPrice = ta.minutesForSalePrice
        val minutesInt = minutesPerPrice.toInt()
        val minutesPerUnit = BigDecimal(minutesInt)
        val minQty = sdkProduct.miniQty
        val extraQty = inputQty.subtract(minQty)
        val extraMin = extraQty.multiply(minutesPerUnit)
        val atLeast = timeAttribute!!.atLeastMinutes
        val atLeastInt = atLeast.toInt()
        val baseMin = BigDecimal(atLeastInt)
        return baseMin.add(extraMin)
    }

    private fun choosePet() {
        if (ListUtil.isNotEmpty(customerPets)) {
            // A single pet is selected directly. With several, the click is posted so the picker
            // opens after the current layout pass.
            if (customerPets.size == 1) {
                selectedPetIndex = 0
                val pets = customerPets[0]
                val nameStr = formatPet(pets)
                showPetName(nameStr)
            } else {
                binding.petBtn.post { clickPetButton(this) }
            }
        } else {
            resetPetSelection()
        }
    }

    private fun deleteLastChar() {
        val input = searchEditText ?: return
        // After an amount-only entry, one delete clears the whole text and ends that state.
        if (amountOnly) {
            searchEditText!!.setText("")
            amountOnly = false
        } else if (searchEditText!!.length() > 0) {
            val current = searchEditText!!.getText().toString()
            val trimmed = current.substring(0, current.length - 1)
            searchEditText!!.setText(trimmed)
            searchEditText!!.setSelection(searchEditText!!.length())
        }
    }

    private fun clickPetButton(pdfn: ProductDetailFragmentNew) {
        pdfn.binding.petBtn.performClick()
    }

    private fun clearInput() {
        val output = searchEditText ?: return
        val clear = ""
        searchEditText!!.setText(clear)
    }

    private fun resetPetSelection() {
        // -1 marks that no pet is selected.
        selectedPetIndex = -1
        val chooseStr = R.string.choost_pet
        binding.petBtn.setText(chooseStr)
    }

    private fun updateLayoutSizes() {
        binding.mainLayout.visibility = View.VISIBLE
        binding.extraLayout.visibility = View.VISIBLE
        binding.collapsedLayout.visibility = View.GONE

        // Switches to the expanded layout. The widths are set before the constraints are updated.
        var lp: ViewGroup.LayoutParams = binding.popupLayout.layoutParams
        lp.width = getPopupWidth()
        lp.height = getPopHeight()
        binding.popupLayout.layoutParams = lp

        lp = binding.detailLayout.layoutParams
        lp.width = getPopupWidthAlt()
        binding.detailLayout.layoutParams = lp

        lp = binding.miniLayout.layoutParams
        lp.width = getMiniPopupWidth()
        binding.miniLayout.layoutParams = lp

        lp = binding.nameTv.layoutParams
        lp.width = getDimen(R.dimen.product_detail_name_normal)
        binding.nameTv.layoutParams = lp

        updateLayoutConstraints()
    }

    private fun getPopHeight(): Int {
        return if (isCompactLayout) {
            getDimen(R.dimen.product_detail_pop_height_v2)
        } else {
            getDimen(R.dimen.product_detail_pop_height)
        }
    }

    private fun updateGiftState() {
        val salesMode = AppSettings.salesMode
        val isNormalMode = salesMode == 0 || salesMode == 1 || salesMode == 6

        // Gifts are allowed only in sales modes 0, 1 and 6, for batchIndex other than 1 and 7, for
        // products without time billing, and when isGift is non-zero.
        val showGift = isNormalMode &&
                batchIndex != 1 && batchIndex != 7 && timeAttribute == null && sdkProduct.isGift != 0

        binding.giftCl.isEnabled = showGift
        // The icon follows the container's enabled state.
        binding.giftIv.isEnabled = binding.giftCl.isEnabled

        if (!binding.giftCl.isEnabled) {
            binding.giftCheckIv.visibility = View.GONE
            binding.giftTv.setText(R.string.cannot_be_gift)
            binding.giftTv.setTextColor(
                ResourceUtil.getColor(activity, R.attr.gray04)
            )
        } else {
            binding.giftTv.setText(R.string.main_as_gift)
            binding.giftTv.setTextColor(
                ResourceUtil.getColor(activity, R.attr.gray02)
            )
        }
    }

    private fun getPopWidthMini(): Int {
        return if (isCompactLayout) {
            getDimen(R.dimen.product_detail_pop_width_mini_v2)
        } else {
            getDimen(R.dimen.product_detail_pop_width_mini)
        }
    }

    companion object Factory {
        /**
         * 获取一个 ProductDetailFragment，并设置参数
         *
         * @return ProductDetailFragment
         */
        fun newInstance(product: Product, prePosition: Int): ProductDetailFragmentNew {
            val pdfn = ProductDetailFragmentNew()
            val b = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            // The product is passed by serialization under "product", and the prior position under
            // "position".
            b.putSerializable("product", product)
            b.putInt("position", prePosition)
            pdfn.arguments = b
            Logger.i("RamStatic.productAttributePackages = ${RamStatic.productAttributePackages}")
            return pdfn
        }
    }

}
