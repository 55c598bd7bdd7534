package app.order.state

import android.text.TextUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.OrderStateResult

/**
 * 1 when the order already has a completion record with a serial number, or when it is dirty
 * (after a successful request only if it was completed on another device); otherwise 0.
 */
fun needsSync(isSuccess: Boolean, stateResult: OrderStateResult): Int {
    val orderCompleteRecord = stateResult.orderCompleteRecord
    // A completion record with a non-empty serial number forces a sync regardless of the request
    // outcome.
    if (orderCompleteRecord != null && !TextUtils.isEmpty(orderCompleteRecord.sn)) {
        return 1
    }
    if (isSuccess) {
        if (stateResult.getIsDirty() != 0) {
            val deviceNumber = stateResult.orderCompleteRecord?.deviceNumber
            // Completed on this same device means the local copy is current, so no sync is needed.
            if (!TextUtils.isEmpty(deviceNumber) && !deviceNumber.equals(ClickGuard.getDeviceId())) {
                return 1
            }
        }
    } else if (stateResult.getIsDirty() != 0) {
        return 1
    }
    return 0
}
