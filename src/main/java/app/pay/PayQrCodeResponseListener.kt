/*
 * Receives a payment query's outcome: a matched payment method, or an error message.
 */
package app.pay

import cn.valririo.www.vo.SdkCustomerPayMethod

interface PayQrCodeResponseListener {
    fun onMethodMatched(sdkCustomerPayMethod: SdkCustomerPayMethod)
    fun error(msg: String)
}
