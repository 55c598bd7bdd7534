/*
 * Immutable serializable record of a date, a start time and an end time as strings, and a count.
 */
package cn.valririo.www.mo.process.v1

import java.io.Serializable

data class DateTimeSplitVo(
    val date: String,
    val startTime: String,
    val endTime: String,
    val count: Int
): Serializable {

    companion object {
        private const val serialVersionUID: Long = -58
    }
}
