/*
 * Receives a customer lookup response and stores the customer in an AtomicReference held by the
 * caller.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import app.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkCustomer
import java.util.concurrent.atomic.AtomicReference

class OrderCustomerCallback(private val ref: AtomicReference<SdkCustomer?>) : ApiCallback {
    override fun success(response: ApiRespondData<*>) {
        // A result that is not an SdkCustomer stores null instead of throwing.
        ref.set(response.result as? SdkCustomer)
    }

    /**
     * Errors leave the reference unchanged.
     */
    override fun error(response: ApiRespondData<*>) {}
}
