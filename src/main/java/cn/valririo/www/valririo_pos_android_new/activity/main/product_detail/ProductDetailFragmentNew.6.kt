package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.mo.CustomerPets
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductPackageOption
import java.math.BigDecimal

class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {
    private val customerPets = ArrayList<CustomerPets>()

    private var originalQty = BigDecimal.ZERO

    private lateinit var sdkProduct: SdkProduct
    private lateinit var product: Product
    private var baseSdkProduct: SdkProduct? = null

    private var calcMode = 0
    private var inputQty = BigDecimal.ZERO
    private var giftQty = BigDecimal.ZERO
    private var amount = BigDecimal.ZERO

    private var pendingQty: BigDecimal? = null
    private var auxiliaryQty: BigDecimal? = null
    private var giftMode = 0
    private var giftProduct: Product? = null
    private var originalProduct: Product? = null
    private var detailType = 0

    private var traySupported = false
    private lateinit var attributePackages: List<SyncProductAttributePackage>
    private lateinit var selectTags: MutableList<SdkProductAttribute>

    private var commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual>? = null

    private var timeAttribute: SyncProductCommonAttribute? = null

    private var isReminderEnabled = false

    private var cachedTag: String? = null

    var viewCache: MutableMap<Int, View>? = null

    private lateinit var qtyTv: AppCompatEditText
    private var ratio: BigDecimal? = null
    private var minuteAmount: BigDecimal? = null
    private var isCombo = false
    private lateinit var binding: FragmentProductDetailBinding
    private var productPackages: List<SyncProductPackage>? = null
    private lateinit var packageAdapter: ProductDetailPackageAdapter
    private var packageOption: SdkProductPackageOption? = null
    private var beyondAmount: BigDecimal? = null
    private var remark: String? = null
    private var allowNegativeInput: Boolean = false

    private var groupName: String = ""

    /**
     * 根据输入的金额重新计算数量（计时商品）或折扣，并刷新显示。
     */
    private fun updateQuantity() {
        var newQty: BigDecimal
        // isCombo stays true while this method rewrites the fields, and every exit path resets it
        // to false. A new early return must clear it too.
        isCombo = true
        val a = DecimalUtil.parseDecimal(binding.U0.text.toString())

        when (giftMode) {
            6 -> {
                val b = DecimalUtil.parseDecimal(binding.t.text.toString())
                if (b.compareTo(BigDecimal.ZERO) != 0) {
                    // Quantity is the entered amount divided by the unit price in field t, at 5
                    // decimals rounded half-up; for example, 30 at 10 gives 3.00000. A zero price
                    // leaves the quantity field untouched.
                    newQty = a.divide(b, 5, BigDecimal.ROUND_HALF_UP)
                    val ta = timeAttribute

                    if (ta != null) {
                        val t = newQty.subtract(sdkProduct.miniQty)
                        val n = BigDecimal(ta.minutesForFree)
                        val b1 = BigDecimal(ta.atLeastMinutes.toInt())
                        val b2 = BigDecimal(ta.minutesForSalePrice.toInt())
                        // The early returns below skip refreshGuiderCommission; only the plain
                        // quotient path and mode 7 reach it.
                        when {
                            newQty.compareTo(BigDecimal.ZERO) <= 0 -> {
                                newQty = BigDecimal.ZERO
                                inputQty = newQty
                                qtyTv.setText(formatInputQty())
                                isCombo = false
                                return
                            }

                            // When the amount is no more than product.amount, the quantity is
                            // pinned to atLeastMinutes whatever the quotient was.
                            a.compareTo(product.amount) <= 0 -> {
                                inputQty = b1
                                qtyTv.setText(formatInputQty())
                                isCombo = false
                                return
                            }

                            else -> {
                                // The quantity above miniQty is scaled by minutesForSalePrice.
                                // Only when that reaches minutesForFree is atLeastMinutes added on
                                // top; otherwise the raw quotient is shown below.
                                val fee = t.multiply(b2)
                                if (fee.subtract(n).signum() >= 0) {
                                    inputQty = fee.add(b1)
                                    qtyTv.setText(formatInputQty())
                                    isCombo = false
                                    return
                                }
                            }
                        }
                    }
                    val newText = DecimalUtil.decimalToString(newQty)
                    qtyTv.setText(newText)
                }
            }

            7 -> {
                // Mode 7 keeps the quantity and derives the discount from the entered amount.
                calcMode = 1
                // 由输入金额反算折扣
                val sellPrice = sdkProduct.sellPrice.add(BigDecimal.ZERO)
                val count = DecimalUtil.parseDecimal(qtyTv.text.toString())
                if (count.compareTo(BigDecimal.ZERO) != 0) {
                    newQty = a.divide(count, 5, BigDecimal.ROUND_HALF_UP)
                    if (sellPrice.compareTo(BigDecimal.ZERO) != 0) {
                        // The discount is the per-unit amount over sellPrice, on the PERCENT_BASE
                        // scale. For example, 80 for quantity 2 at sell price 50 gives 40 per
                        // unit, which is 80% of sellPrice. A zero sellPrice keeps the previous
                        // discount.
                        amount = newQty.multiply(DecimalUtil.PERCENT_BASE).divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP)
                    }
                    binding.E.setText(DecimalUtil.decimalToString(ClickGuard.adjustDiscount(amount)))
                    val t = sdkProduct.sellPrice.multiply(amount).divide(DecimalUtil.PERCENT_BASE)
                    binding.B.setText(DecimalUtil.formatAmount(t))
                    // Field t receives the recomputed price, so a later mode 6 update divides by
                    // this value.
                    binding.t.text = binding.B.getText()
                    // The marker shows only for a real discount, below PERCENT_BASE. INVISIBLE
                    // keeps its layout space.
                    if (amount.compareTo(DecimalUtil.PERCENT_BASE) < 0) {
                        binding.o0.visibility = View.VISIBLE
                    } else {
                        binding.o0.visibility = View.INVISIBLE
                    }
                }
            }
        }
        refreshGuiderCommission()
        isCombo = false
    }

    private fun bindClickListeners() {
        binding.q.setOnClickListener(this)
        binding.T.setOnClickListener(this)
        binding.S0.setOnClickListener(this)
        binding.F.setOnClickListener(this)
        binding.C0.setOnClickListener(this)
        qtyTv.setOnClickListener(this@ProductDetailFragmentNew)
        binding.b.setOnClickListener(this@ProductDetailFragmentNew)
        binding.N0.setOnClickListener(this)
        binding.P.setOnClickListener(this)
        binding.N.setOnClickListener(this)
        binding.F0.setOnClickListener(this)
        binding.u.setOnClickListener(this)
        binding.V0.setOnClickListener(this)
        binding.V.setOnClickListener(this)
        binding.S.setOnClickListener(this)
        binding.H0.setOnClickListener(this)
        binding.L.setOnClickListener(this)
        binding.p.setOnClickListener(this)
        binding.r0.setOnClickListener(this)
        binding.t0.setOnClickListener(this)
        binding.A.setOnClickListener(this)
        binding.b1.setOnClickListener(this)
        binding.m.setOnClickListener(this)
        binding.i.setOnClickListener(this)
        binding.c0.setOnClickListener(this)
        binding.d0.setOnClickListener(this)
        binding.e0.setOnClickListener(this)
        binding.f0.setOnClickListener(this)
        binding.g0.setOnClickListener(this)
        binding.h0.setOnClickListener(this)
        binding.i0.setOnClickListener(this)
        binding.j0.setOnClickListener(this)
        binding.k0.setOnClickListener(this)
        binding.l0.setOnClickListener(this)
        binding.n0.setOnClickListener(this)
        binding.m0.setOnClickListener(this)
        // The long-click handler returns true, which consumes the event, so no ordinary click on
        // m0 follows a clear.
        binding.m0.setOnLongClickListener { onLongClickAction(this, it) }
        qtyTv.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            onInputFocusChanged(
                this,
                view,
                hasFocus
            )
        }
        updateInputFocus()
    }

    /**
     * 计算当前所有已选择专业标签的标签金额。
     */
    private fun calcTagDiscountAmount(): BigDecimal {
        var tagDiscountAmount = BigDecimal.ZERO
        if (selectTags.isNotEmpty()) {
            // The rate keeps 9 decimals so that summing many tags loses little before display
            // rounding.
            val tagDiscount = amount.divide(DecimalUtil.PERCENT_BASE, 9, BigDecimal.ROUND_HALF_UP)

            for (attribute in selectTags) {
                for (spap in attributePackages) {
                    // Only the first package whose uid matches counts, and a tag with no matching
                    // package adds nothing.
                    if (attribute.packageUid == spap.uid) {
                        val price = BigDecimal(attribute.originalAttributeValue)

                        // Only packages with enjoyDiscount equal to 1 take the item discount, so
                        // at an 80% rate the 30 above becomes 24.
                        if (spap.enjoyDiscount != null && spap.enjoyDiscount == 1) {
                            // Fixed-price tags are charged once per selected unit. Others are also
                            // multiplied by the item quantity; for example, price 5 with 2
                            // selected and quantity 3 gives 30.
                            val value: BigDecimal = if (attribute.fixedPrice != null && attribute.fixedPrice == 1) {
                                price.multiply(BigDecimal(attribute.selectedQty))
                            } else {
                                price.multiply(BigDecimal(attribute.selectedQty)).multiply(inputQty)
                            }

                            tagDiscountAmount = tagDiscountAmount.add(value.multiply(tagDiscount))
                        } else {
                            val value: BigDecimal = if (attribute.fixedPrice != null && attribute.fixedPrice == 1) {
                                price.multiply(BigDecimal(attribute.selectedQty))
                            } else {
                                price.multiply(BigDecimal(attribute.selectedQty)).multiply(inputQty)
                            }

                            tagDiscountAmount = tagDiscountAmount.add(value)
                        }
                        break
                    }
                }
            }
        }
        return tagDiscountAmount
    }

    private fun onLongClickAction(owner: ProductDetailFragmentNew, view: View): Boolean {
        owner.clearInput()
        return true
    }
}
