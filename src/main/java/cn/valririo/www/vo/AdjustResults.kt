/*
 * Parcelable grouping of one product uid with its AdjustPrices entries.
 */
package cn.valririo.www.vo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdjustResults(val productUid:Long,val adjustPrices:List<AdjustPrices>):Parcelable
