package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import config.AppSettings
import app.config.RamStatic
import prefs.AppPreferences
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.util.StringChecker
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal
import log.Logger

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    companion object {
        fun getInstance(product: Product, position: Int): ProductDetailFragmentNew {
            val productDetailFragment = ProductDetailFragmentNew()
            val bundle = Bundle()
            Logger.i("ProductDetailFragment getInstance product = $product")
            // The keys "product" and "position" must match the ones the arguments are read back
            // with.
            bundle.putSerializable("product", product)
            bundle.putInt("position", position)
            productDetailFragment.setArguments(bundle)
            Logger.i("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages)
            return productDetailFragment
        }
    }

    //参数数据
    private lateinit var sdkProduct: SdkProduct
    private lateinit var guiders: List<SdkGuider>
    // 批量设置数据
    private var batchIndex: Int = 0
    private var groupPosition: Int = 0
    private var listIndex: Int = 0
    // 标签套餐
    private lateinit var tagPackageAdapter: ProductDetailTagPackageAdapter
    // 限制数据
    private var allowDiscount: Boolean = false
    private var amountOnly: Boolean = false
    private var authorized: Boolean = false
    private var isReminderEnabled: Boolean = false
    // 计算数据
    private lateinit var inputQty: BigDecimal
    private lateinit var discount: BigDecimal
    private lateinit var amount: BigDecimal
    private lateinit var initialPrice: BigDecimal
    private lateinit var pendingQty: BigDecimal
    private lateinit var baseQty: BigDecimal
    private var isCombo: Boolean = false
    private var calcMode: Int = 0
    // 整个页面VB
    private lateinit var binding: FragmentProductDetailBinding
    // 快捷数量
    private lateinit var qtyTv: AppCompatEditText
    // 折扣限制
    private lateinit var baseAmount: BigDecimal
    // 秤赋码数据
    private lateinit var cacheKey: String
    // 备注
    private lateinit var remark: String
    // 改价备注
    private lateinit var changePriceRemarks: String

    private fun initViews() {
        if (batchIndex == 5) {
            binding.N0.visibility = View.INVISIBLE
            binding.b.visibility = View.INVISIBLE
            binding.C0.isEnabled = false
            binding.A0.isEnabled = false
            binding.B0.isEnabled = false
        }
        // qtyTv defaults to qty2_tv. It is switched to qty3_tv only when mode seven allows
        // changing the sale quantity.
        qtyTv = rootView.findViewById(R.id.qty2_tv)
        // 默认都显示快捷数量
        binding.K0.visibility = View.GONE
        binding.D0.visibility = View.VISIBLE
        this.enableButtons()

        initialPrice = BigDecimal.ZERO
        if (IndustryUtils.isModeSeven()) {
            if (sdkProduct.isAllowUpdateSaleQuantity) {//允许更改数量
                qtyTv = rootView.findViewById(R.id.qty3_tv)
                //数量框
                binding.K0.visibility = View.VISIBLE
                binding.D0.visibility = View.GONE
                val baseUnit = sdkProduct.baseUnit
                // The unit label is cleared first and filled only when the lowercased unit name is
                // a known weight unit name and showWeightUnit is on.
                binding.j.text = ""
                if (baseUnit != null) {
                    if (baseUnit.syncProductUnit != null
                            && StringChecker.isNotEmpty(baseUnit.syncProductUnit.name)
                            && AppSettings.showWeightUnit) {
                        if (ScaleBarcodeWeightUtil.WEIGHT_UNIT_NAMES.contains(baseUnit.syncProductUnit.name.toLowerCase())) {
                            binding.j.text = baseUnit.syncProductUnit.name
                        }
                    }
                }
                binding.H.setOnClickListener {
                    disableButtons()
                    clearInput()
                    binding.H.isActivated = (true)
                    binding.G.isActivated = (false)
                    initialPrice = BigDecimal.ZERO
                }
                binding.G.setOnClickListener {
                    enableButtons()
                    binding.H.isActivated = (false)
                    binding.G.isActivated = (true)
                    // Moves focus to the quantity field selected above.
                    qtyTv.performClick()
                }

                // Starts in the H state: buttons disabled, input cleared and initialPrice reset to
                // zero.
                binding.H.performClick()
            } else {
                qtyTv = rootView.findViewById(R.id.qty2_tv)
                // 显示快捷数量
                binding.D0.visibility = View.VISIBLE
                binding.K0.visibility = View.GONE
            }
            if (AppPreferences.isSimpleDetailMode()) {
                binding.V.setOnClickListener(null)
                binding.V.visibility = View.INVISIBLE
                binding.H0.visibility = View.INVISIBLE
                binding.L.visibility = View.INVISIBLE
                binding.O0.visibility = View.GONE
            }
        }
        if (IndustryUtils.isModeOne()) {
            binding.d1.visibility = View.VISIBLE
            binding.d1.setOnClickListener(this)
        }
    }

    private fun recalcRateFromPrice(): Unit {
        // isCombo is held true only for the span of the recalculation, while the fields are being
        // rewritten. calcMode 1 marks the rate as derived from a price.
        this.isCombo = true
        this.calcMode = 1
        // 按金额计算折扣
        val sellFloat = sdkProduct!!.sellPrice.add(BigDecimal.ZERO)
        val editable = DecimalUtil.str2Decimal(binding.t.text.toString())
        // The rate is a percentage of sellPrice at scale 10 with half-up rounding, e.g. price 8
        // over sellPrice 10 gives 80. When sellPrice is zero, amount keeps its previous value.
        if (sellFloat.compareTo(BigDecimal.ZERO) != 0) this.amount = editable.multiply(DecimalUtil.HUNDRED).divide(sellFloat, 10, 4)
        // Only the displayed rate is normalized. The stored amount, and B and R0 derived from it,
        // use the raw ratio.
        binding.E.text = DecimalUtil.formatDiscount(ClickGuard.normalizeDiscount(this.amount))
        val multiply = sdkProduct!!.sellPrice.multiply(amount)
        val b2 = multiply.divide(DecimalUtil.HUNDRED)
        binding.B.text = DecimalUtil.formatAmount(b2)
        binding.R0.text = DecimalUtil.formatAmount(sdkProduct!!.sellPrice.subtract(b2))
        // o0 is shown only when the rate is below 100.
        if (this.amount.compareTo(DecimalUtil.HUNDRED) < 0) binding.o0.visibility = View.VISIBLE
        else binding.o0.visibility = View.INVISIBLE
        // 手动改价后，最终金额统一走标签加价计算
        val price = editable.multiply(calculateTimeQty(inputQty)).add(calcTagDiscountAmount())
        binding.U0.text = DecimalUtil.formatAmount(price)
        refreshGuiderCommission()
        this.isCombo = false
    }

    private fun recalcPriceFromRate(): Unit {
        Logger.i("caculateDiscount")
        this.isCombo = true
        // calcMode 0 marks the price as derived from the rate.
        this.calcMode = 0
        // 按折扣计算金额
        this.amount = DecimalUtil.str2Decimal(binding.E.text.toString())
        // Here the rate is normalized before use, so B, t and R0 all follow the normalized value.
        this.amount = ClickGuard.normalizeDiscount(this.amount)
        val multiply = sdkProduct!!.sellPrice.multiply(this.amount)
        val b = multiply.divide(DecimalUtil.HUNDRED)
        binding.B.text = DecimalUtil.formatAmount(b)
        // The price field t mirrors B, so it always shows the amount implied by the rate.
        binding.t.setText(binding.B.getText())
        binding.R0.text = DecimalUtil.formatAmount(sdkProduct!!.sellPrice.subtract(b))
        if (this.amount.compareTo(DecimalUtil.HUNDRED) < 0) binding.o0.visibility = View.VISIBLE
        else binding.o0.visibility = View.INVISIBLE
        // 手动改价后，最终金额统一走标签加价计算
        val price = b.multiply(calculateTimeQty(inputQty)).add(calcTagDiscountAmount())
        binding.U0.text = DecimalUtil.formatAmount(price)
        refreshGuiderCommission()
        this.isCombo = false
    }

    private fun recalcRateFromDiscount(): Unit {
        this.isCombo = true
        this.calcMode = 1
        // 按金额计算折扣
        val sellFloat = sdkProduct!!.sellPrice.add(BigDecimal.ZERO)
        val editable = DecimalUtil.str2Decimal(binding.R0.text.toString())
        val subtract = sellFloat.subtract(editable)
        // The rate is derived from the discount amount in R0 at scale 5 with half-up rounding,
        // e.g. sellPrice 10 and discount 2 give (10 - 2) * 100 / 10 = 80. When sellPrice is zero,
        // amount keeps its previous value.
        if (sellFloat.compareTo(BigDecimal.ZERO) != 0) this.amount = subtract.multiply(DecimalUtil.HUNDRED).divide(sellFloat, 5, 4)
        binding.E.text = DecimalUtil.formatDiscount(ClickGuard.normalizeDiscount(this.amount))
        val multiply = sdkProduct!!.sellPrice.multiply(this.amount)
        val b = multiply.divide(DecimalUtil.HUNDRED)
        binding.B.text = DecimalUtil.formatAmount(b)
        binding.t.text = binding.B.getText()
        if (this.amount.compareTo(DecimalUtil.HUNDRED) < 0) binding.o0.visibility = View.VISIBLE
        else binding.o0.visibility = View.INVISIBLE
        // The total is the discounted price scaled by inputQty / baseQty at scale 5, so baseQty
        // must be nonzero. Unlike the other two recalculations, it adds no tag amount.
        val price = subtract.multiply(inputQty).divide(baseQty, 5, 4)
        binding.U0.text = DecimalUtil.formatAmount(price)
        refreshGuiderCommission()
        this.isCombo = false
    }

}
