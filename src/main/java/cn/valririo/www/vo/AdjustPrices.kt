/*
 * Parcelable pair of a price before adjustment and the adjusted price.
 */
package cn.valririo.www.vo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

@Parcelize
data class AdjustPrices(var priceBeforeAdjust:BigDecimal?,var adjustPrice:BigDecimal?) :
Parcelable
