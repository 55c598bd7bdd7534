/*
 * The picker's arguments carry the sale amount and the manual commissions keyed by guider uid.
 * setOnConfirm wraps the picker's selection listener so that each confirm reads both back,
 * reprices the entries of the picked guiders and passes the guiders and the new map to the
 * callback. The fragment has to be built by newInstance, since that listener reads the "amount"
 * and "commissions" keys that only newInstance puts in.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.os.Bundle
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.vo.SdkGuider
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The guider picker of the pet pages: guiders are picked as in PopupGuiderSelector, and on OK the
 * manual commissions handed in are kept for the guiders still picked, worked out again from the
 * amount (amount × commionPercent ÷ PERCENT_BASE, as ProductDetailFragmentNew does for its own).
 */
class PopGuiderCommission : PopupGuiderSelector() {

    interface ConfirmCallback {
        fun onConfirmed(guiders: List<SdkGuider>, commissionMap: HashMap<Long, SdkSchemeCommission.CommissionForManual>)
    }

    fun setOnConfirm(callback: ConfirmCallback) {
        // Runs on every confirm and reads the arguments afresh each time. The entries are changed
        // in place, so a second confirm reprices the same objects.
        setOnGuiderSelectedListener { guiders ->
            val amount = requireArguments().getSerializable("amount") as BigDecimal
            @Suppress("UNCHECKED_CAST")
            val commissions = requireArguments().getSerializable("commissions") as HashMap<Long, SdkSchemeCommission.CommissionForManual>
            val result = HashMap<Long, SdkSchemeCommission.CommissionForManual>()
            for (guider in guiders) {
                // A picked guider with no entry is left out of the map but stays in the guider
                // list.
                val commission = commissions[guider.uid] ?: continue
                // An entry with no percent is passed on unchanged. Otherwise the guider is
                // credited with the full amount as performance.
                commission.commionPercent?.let { percent ->
                    commission.performancePercent = DecimalUtil.PERCENT_BASE
                    commission.performanceAmount = amount
                    // Rounded to two places, half up: a quotient of 12.345 becomes 12.35.
                    commission.commionAmount = amount.multiply(percent).divide(DecimalUtil.PERCENT_BASE, 2, RoundingMode.HALF_UP)
                }
                result[guider.uid] = commission
            }
            callback.onConfirmed(guiders, result)
        }
    }

    companion object {
        fun newInstance(
            selectedGuiders: List<SdkGuider>,
            amount: BigDecimal,
            commissions: Map<Long, SdkSchemeCommission.CommissionForManual>
        ): PopGuiderCommission {
            val args = Bundle()
            // Wrapped as ArrayList here, and as HashMap below, because putSerializable needs a
            // Serializable value. HashMap is also the type setOnConfirm casts the map back to.
            args.putSerializable("selectedGuiders", ArrayList(selectedGuiders))
            args.putSerializable("singleSelect", false)
            args.putSerializable("amount", amount)
            args.putSerializable("commissions", HashMap(commissions))
            val fragment = PopGuiderCommission()
            fragment.arguments = args
            return fragment
        }
    }
}
