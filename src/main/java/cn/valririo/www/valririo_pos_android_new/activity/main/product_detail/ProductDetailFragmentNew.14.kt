package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductReminder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.config.AppSettings
import app.config.RamStatic
import log.Logger
import app.checkout.SellingManager
import table.ProductOptionTable
import app.product.CaseProductUnpacker
import java.math.BigDecimal

/**
 * 商品详情界面
 */
class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private var baseAmount: BigDecimal? = null
    private lateinit var attributePackages: List<SyncProductAttributePackage>
    private lateinit var selectTags: MutableList<SdkProductAttribute>
    private var attributeIndex = 0
    private var batchIndex = 0
    private var lastClickTime = 0L
    private var tagPackageAdapter: ProductDetailTagPackageAdapter? = null
    private var productReminder: SyncProductReminder? = null
    private var guiders: MutableList<SdkGuider>? = null
    private var remark: String? = null
    private var category: String? = null
    private var listIndex = 0
    private var lastTargetType = 0
    private var originalPrice: BigDecimal? = null
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var isInitialized = false
    private lateinit var originalProduct: Product
    private var giftMode = 0
    private var giftProduct: Product? = null
    private lateinit var qtyTv: AppCompatEditText
    private lateinit var binding: FragmentProductDetailBinding
    private lateinit var product: Product
    private var sdkProducts: ArrayList<SdkProduct>? = null
    private var position = 0
    private lateinit var sdkProduct: SdkProduct
    private var isQtyChanged = false
    private var sdkProductIndex = 0
    private var inputQty: BigDecimal
    private var giftQty: BigDecimal
    private var originalQty: BigDecimal? = null
    private var manualCommissions: HashMap<Long, SdkSchemeCommission.CommissionForManual>? = null
    private var cacheKey: String? = null
    private var decreaseAuthorized = false

    companion object Factory {
        fun newInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val fragment = ProductDetailFragmentNew()
            val args = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            // The product goes in as a Serializable argument under "product", with the list
            // position under "position".
            args.putSerializable("product", product)
            args.putInt("position", position)
            fragment.arguments = args
            Logger.i("RamStatic.productAttributePackages = ${RamStatic.productAttributePackages}")
            return fragment
        }
    }

    private fun addProduct() {
        if (isAllowedBySource("ProductDetailFragmentNew.addProduct")) return
        if (AppSettings.isPOSProduct) {
            val overLimitMsg = StringBuilder()
            val options = ProductOptionTable.getInstance().query("productUid=?", arrayOf("${product.sdkProduct.uid}"))
            if (options != null && options.isNotEmpty() && options[0].limitPerOrder != null) {
                // Only the first option row is used, and the limit is compared with the sale
                // quantity without gifts.
                if (inputQty.compareTo(options[0].limitPerOrder) > 0) {
                    overLimitMsg.append("[").append(product.sdkProduct.name).append("]")
                        .append("已超过每单限购数量").append(options[0].limitPerOrder).append("，请修改").append("\n")
                }
            }

            if (StringUtil2.isNotNullOrEmpty(overLimitMsg.toString())) {
                val warningDialogFragment = WarningDialogFragment.newInstance("商品超出限购数量提示", overLimitMsg.toString())
                warningDialogFragment.setSingleButton(true)
                warningDialogFragment.setCallback(WarningCallback())
                // The product is not added while the limit warning is shown.
                warningDialogFragment.show(this)
                return
            }
        }

        if (RamStatic.sdkClientContext.isSaleBlocked()) return

        if (AppSettings.checkStopSelling && sdkProduct.newlyState == 3) {
            toastError(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_has_stopped_selling, sdkProduct.name))
            return
        }

        var mustSelectAttr = true
        var selectedAttrCount: Int
        for (spap in attributePackages) {
            // Only packages with a type above 2 are enforced. Either an empty selection or fewer
            // than the minimum blocks the add. The loop stops at the first failing package, so one
            // toast is shown.
            if (spap.getPackageType() > 2) {
                val packageUid = spap.getUid()
                val list = selectTags.filter { it.packageUid == packageUid }
                selectedAttrCount = 0
                for (selectAttr in list) {
                    selectedAttrCount += selectAttr.selectedQty
                }

                when {
                    selectedAttrCount == 0 -> {
                        mustSelectAttr = false
                        ClickGuard.alert()
                        toastError(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.tag_must_be_selected_str, spap.getPackageName()))
                        break
                    }
                    spap.getMinTastes() > 0 && selectedAttrCount < spap.getMinTastes() -> {
                        mustSelectAttr = false
                        toastError(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.least_item_for_select_hint, spap.getPackageName(), spap.getMinTastes()))
                        break
                    }
                }
            }
        }
        if (!mustSelectAttr) return

        // Inputs must be read first, because every quantity check below uses inputQty and giftQty.
        readInputs()
        if (!checkStockEnough(inputQty.add(giftQty))) return
        if (!SellingManager.isCustomerMode()) {
            // Outside customer mode, a total of zero or less is rejected. Customer mode lets it
            // through to the checks below.
            if (inputQty.add(giftQty).compareTo(BigDecimal.ZERO) <= 0) {
                ManagerApp.getInstance().showResToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.input_qty_warning)
                return
            }
        }

        if (baseAmount != null) {
            if (baseAmount!!.compareTo(inputQty) < 0) {
                // The hint shows the cap truncated to an integer.
                toastError(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.most_item_for_select, baseAmount!!.toInt()))
                return
            }
        }

        if (IndustryUtils.isYModeSix()) {
            if (baseAmount != null && inputQty.compareTo(baseAmount!!) > 0) {
                toastErrorRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.sale_qty_too_large)
                return
            }
            if (batchIndex == 2 && !sdkProduct.isWeighting) {
                // Lowering the total below the original quantity needs authorization. A confirmed
                // auth sets the flag and runs addProduct again from the top, so every earlier
                // check repeats. The flag is not cleared here, so later calls also skip the
                // prompt.
                if (inputQty.add(giftQty).compareTo(originalProduct.qty) < 0 && !decreaseAuthorized) {
                    var authDialogFragment = AuthDialogFragment.newInstance(1708658137864599448)
                    authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onConfirmed(cashier: SdkCashier) {
                            decreaseAuthorized = true
                            addProduct()
                        }

                        // A cancelled auth leaves the line unchanged.
                        override fun onCancel() {}
                    })
                    authDialogFragment.show(this)
                    return
                }
            }
        }

        // Editing an existing line of the same product checks stock only for the change. Example:
        // old qty 2, input 5, gift changed from 0 to 1, so 3 + 1 = 4 is checked.
        if (position > -1 && product.sdkProduct == originalProduct.sdkProduct) {
            // Batch mode 7 treats the whole input as extra quantity, not as a replacement for the
            // old one.
            val addQty = if (batchIndex == 7) {
                inputQty
            } else {
                inputQty.subtract(product.qty)
            }
            val editedQty = if (giftProduct != null) {
                addQty.add(giftQty.subtract(giftProduct!!.qty))
            } else {
                addQty
            }
            val result = RamStatic.sdkClientContext.checkStock(sdkProduct, editedQty)
            // A zero or lower change never needs stock, so it is confirmed without looking at the
            // stock result.
            if (editedQty.compareTo(BigDecimal.ZERO) <= 0 || result.isResult) {
                confirmQty()
            } else {
                // The unpack attempt works on a copy, so the shown product keeps its quantity if
                // unpacking fails.
                val wantProduct = product.deepCopy()
                wantProduct.qty = inputQty
                val unpacker = CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback {
                    override fun onUnpackReady(magicProduct: Product) {
                        // The callback can arrive after the fragment has closed, so it returns
                        // when the fragment is no longer active.
                        if (!isActive()) return
                        applyQtyCheck(magicProduct, editedQty)
                    }
                })

                if (!unpacker.tryUnpack(wantProduct, editedQty)) {
                    if (result.caseProducts.size > 0) {
                        toastError(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        toastErrorRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough)
                    }
                }
            }
        } else {
            // A new line must have stock for the full sale plus gift quantity.
            var tmpSelectQty = inputQty.add(giftQty)
            val result = RamStatic.sdkClientContext.checkStock(sdkProduct, tmpSelectQty)
            if (!result.isResult) {
                val wantProduct = product.deepCopy()
                wantProduct.qty = inputQty
                val unpacker = CaseProductUnpacker(activity as BaseActivity?, object : CaseProductUnpacker.UnpackCallback {
                    override fun onUnpackReady(magicProduct: Product) {
                        if (!isActive()) return
                        applyQtyCheck(magicProduct, inputQty.add(giftQty))
                    }
                })
                tmpSelectQty = inputQty.add(giftQty)
                if (!unpacker.tryUnpack(wantProduct, tmpSelectQty)) {
                    if (result.caseProducts.size > 0) {
                        toastError(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_stock_not_enough, result.caseProductNames))
                    } else {
                        toastErrorRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough)
                    }
                }
            } else {
                confirmQty()
            }
        }
    }

    private fun updateQtyTextStyle() {
        // Category text bolds the label and activates its row, and an empty category resets both.
        if (category == null || category!!.isEmpty()) {
            binding.categoryTv.setTypeface(Typeface.DEFAULT)
            binding.categoryLl.setActivated(false)
        } else {
            binding.categoryTv.setTypeface(Typeface.DEFAULT_BOLD)
            binding.categoryLl.setActivated(true)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Logger.i("ProductDetailFragment onKeyDown event = $event")
        if (!isActive()) return false
        // Key codes 0 to 9 are consecutive, so the offset from KEYCODE_0 is the digit, e.g.
        // KEYCODE_7 gives '7'.
        return if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            appendInputChar(('0' + (keyCode - KeyEvent.KEYCODE_0)))
            true
        } else if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) {
            appendInputChar(('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0)))
            true
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            // A decimal point is accepted only in gift modes 0 and 2. In other modes the key is
            // still consumed, so it does nothing.
            if (giftMode == 0 || giftMode == 2) {
                appendInputChar('.')
            }
            true
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLastChar()
            true
        } else if (keyCode == KeyEvent.KEYCODE_F2) {
            onClick(binding.f2Btn)
            true
        } else if (keyCode == KeyEvent.KEYCODE_F3) {
            onClick(binding.f3Btn)
            true
        } else if (keyCode == KeyEvent.KEYCODE_F4) {
            onClick(qtyTv)
            true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(binding.closeBtn)
            true
        } else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            onClick(binding.okBtn)
            true
        } else {
            // Unhandled keys go to the base fragment.
            super.onKeyDown(keyCode, event)
        }
    }

    fun setProduct(product: Product){
        this.product = product
    }

    /**
     * Turns minutes into a billable quantity. Example: at-least 60, free 10, sale-price 30,
     * minimum quantity 1, input 100: 100 - 60 = 40, 40 >= 10, so 40 / 30 = 1.333333333 and the
     * result is 2.333333333. A zero sale-price unit makes the divide throw.
     */
    fun calculateTimeQty(inputQty: BigDecimal): BigDecimal {
        var timeQty = inputQty
        if (timeAttribute != null) {
            var unit = BigDecimal(timeAttribute!!.getMinutesForFree())
            val timeUnit = BigDecimal(timeAttribute!!.getAtLeastMinutes().toInt())
            val calculateUnit = BigDecimal(timeAttribute!!.getMinutesForSalePrice().toInt())
            var freeUnit = BigDecimal.ZERO
            val minusRes = inputQty.subtract(timeUnit)
            // Below the at-least time plus the free minutes, nothing extra is added and the result
            // is just the minimum quantity.
            if (minusRes.subtract(unit).signum() >= 0) {
                freeUnit = minusRes.divide(calculateUnit, 9, BigDecimal.ROUND_HALF_UP)
            }
            timeQty = sdkProduct.miniQty.add(freeUnit)
        }
        return timeQty
    }

    fun setTargetType(target: Int) {
        listIndex = target
        lastTargetType = target
        // Only target 3 sets the keyboard cache key. Other targets leave any earlier key in place.
        if (target == 3) {
            cacheKey = "productDetailNewTargetQtyKeyboard"
        }
    }
}
