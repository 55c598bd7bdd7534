/*
 * Decides whether a customer pay method matches a fixed set of rules, returning true if any one
 * holds: a listed code, the face-pay, coupon or client-scan flags, a name containing
 * "clientscanpos", or a code in a shared excluded-codes list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings as AppContext
import cn.valririo.www.vo.SdkCustomerPayMethod

internal object PayMethodFilter : (SdkCustomerPayMethod) -> Boolean {
    override fun invoke(payMethod: SdkCustomerPayMethod): Boolean {
        // The checks run left to right and stop at the first true one, so the shared list is read
        // only when no earlier check has matched.
        return payMethod.code == 2 ||
                payMethod.code == -600 ||
                payMethod.code == 48 ||
                payMethod.isGeneralFacePay ||
                payMethod.name.contains("clientscanpos") ||
                payMethod.isCouponPay ||
                payMethod.code == -503 ||
                payMethod.code == 19 ||
                app.config.RamStatic.excludedPayCodes.contains(payMethod.code) ||
                payMethod.isClientScanPos
    }
}
