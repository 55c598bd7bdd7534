/*
 * Records one swipe with its time, its start and end coordinates kept as strings, the operation
 * name, the device and the cashier.
 */
package cn.valririo.www.mo.kds

import java.io.Serializable

/**
 * 滑动手势日志实体
 */
data class GestureMoveDistanceLog(
    var moveTime: String,
    var startXAxis: String,
    var startYAxis: String,
    var endXAxis: String,
    var endYAxis: String,
    var operationName: String,
    var deviceId: String,
    var cashierUid: Long
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -74415896321354865L
    }
}
