package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.MoneyUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * 商品详情弹窗
 */
class ProductDetailFragmentNew : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentProductDetailBinding
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private lateinit var inputQty: BigDecimal

    private var discount: BigDecimal? = null

    private var minuteAmount: BigDecimal? = null

    private var beyondAmount: BigDecimal? = null
    private var ratio: BigDecimal? = null
    private var baseQty: BigDecimal? = null

    /**
     * 商品基本单位名称
     */
    private var remark: String? = null

    /**
     * 商品单位UId
     */
    private var selectedUid: Long = 0

    private var timeAttribute: SyncProductCommonAttribute? = null

    private var giftProduct: Product? = null

    /**
     * 设置当前显示的商品的单位
     */
    private fun refreshUnitDisplay() {
        this.timeAttribute = sdkProduct.timeAttribute
        if (timeAttribute != null) {
            val minutesForSalePrices = timeAttribute!!.minutesForSalePrice ?: 0
            val atLeastMinutes = timeAttribute!!.atLeastMinutes ?: 0

            // Round up to whole pricing periods: 90 minimum minutes at 60 per price gives 1 + 1 =
            // 2 periods.
            var qty = atLeastMinutes / minutesForSalePrices + if (atLeastMinutes % minutesForSalePrices == 0) 0 else 1


            var result = minutesForSalePrices / 24 / 60
            val dayRemender = minutesForSalePrices % (24 * 60)
            // The period is a whole number of days, for example 2880 minutes gives result 2.
            if (dayRemender == 0) {
                //这个时候是按天记录价格
                beyondAmount = MoneyUtils.dayAmount
                // This turns the period count into days: 2 periods of 2 days gives 4.
                qty *= result
                minuteAmount = BigDecimal(result)
                binding.unitTv.text = getString(R.string.day_unit, if (result == 1) "" else result.toString())
                binding.qtyTitleTv.setText(R.string.days)
            } else {
                // This branch is reached only when the period is not whole days; the period is
                // tested for whole hours.
                result = minutesForSalePrices / 60
                val remainder = minutesForSalePrices % 60
                if (remainder == 0) {
                    //这个时候是按小时记录价格
                    beyondAmount = MoneyUtils.hourAmount
                    qty *= result
                    minuteAmount = BigDecimal(result)

                    binding.unitTv.text = getString(R.string.hour_unit, if (result == 1) "" else result.toString())
                    binding.qtyTitleTv.setText(R.string.hours)
                } else {
                    //这个时候是按分钟记录价格
                    result = timeAttribute!!.minutesForSalePrice.toInt()
                    beyondAmount = BigDecimal.ONE
                    minuteAmount = BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
                    binding.unitTv.text = getString(R.string.minute_unit, minutesForSalePrices.toString())
                    binding.qtyTitleTv.setText(R.string.minute)
                    // For minute pricing, qty becomes minutes: 3 periods of 15 gives 45.
                    qty *= minutesForSalePrices
                }
            }
            binding.unitTv.visibility = View.VISIBLE
            // ratio holds the minimum quantity in the shown unit, and baseQty holds the units in
            // one price period.
            ratio = BigDecimal(qty)
            baseQty = BigDecimal(result)
        } else {
            if (IndustryUtils.isBaseUnitIndustry() || IndustryUtils.isBaseUnitMode()) {
                val baseUnitId = sdkProduct.baseUnit
                val syncProductUnit = baseUnitId?.syncProductUnit
                if (syncProductUnit != null) {
                    if (StringUtil2.isNotEmpty(syncProductUnit.name)) {
                        remark = syncProductUnit.name
                        selectedUid = syncProductUnit.uid
                        binding.unitTv.text = "/$remark"
                        binding.unitTv.visibility = View.VISIBLE
                    } else {
                        binding.unitTv.visibility = View.GONE
                    }
                } else {
                    binding.unitTv.visibility = View.GONE
                }
            } else {
                // Clear the unit so no earlier base unit is kept outside base-unit mode.
                remark = null
                selectedUid = 0
                binding.unitTv.visibility = View.GONE
            }
            if (sdkProduct.isWeighting) {
                binding.qtyTitleTv.setText(R.string.weight)
            } else {
                binding.qtyTitleTv.setText(R.string.qty)
            }
        }
        showAuxiliaryUnit(product)
    }

    /**
     * 按时间商品的计价单位换算输入数量
     */
    private fun formatInputQty(): String {
        timeAttribute?.let {
            val minutesForSalePrices = it.minutesForSalePrice ?: 0
            // The day test must come before the hour test, because every whole-day period is also
            // a whole number of hours.
            if (minutesForSalePrices % (24 * 60) == 0) {
                // Here inputQty is in minutes and is shown in days to 5 decimals, so 2160 becomes
                // 1.5.
                return MoneyUtils.dcm2String(inputQty.divide(BigDecimal(1440), 5, BigDecimal.ROUND_HALF_UP))
            } else if (minutesForSalePrices % 60 == 0) {
                return MoneyUtils.dcm2String(inputQty.divide(BigDecimal(60), 5, BigDecimal.ROUND_HALF_UP))
            }
        }
        return MoneyUtils.dcm2String(inputQty)
    }

    private fun returnSelectedProducts() {
        val returnData = ArrayList<Product>(1)
        // The main product is returned only with a positive quantity, but a gift is still
        // returned.
        if (product.qty.compareTo(BigDecimal.ZERO) > 0) {
            returnData.add(product)
        }
        this.giftProduct?.apply {
            // The gift gets a new hangItemUid each time it is returned.
            hangItemUid = MoneyUtils.generateUid()
            returnData.add(this)
        }
        val intent = Intent()
        intent.putExtra("product", returnData)
        finishWithResult(Activity.RESULT_OK, intent)
    }

}
