/*
 * Finishes a table transfer after a customer lookup. However the call ends, the transfer is sent
 * through the checkout helper with the same uid, tables and source-table extend. Only a successful
 * response changes the customer first. Both shared references are read when the callback runs, so
 * any values set before the reply arrives are the ones used.
 */
package app.order2

import app.callback.ApiCallback
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import java.util.concurrent.atomic.AtomicReference

class CustomerTableOrderCallback(
    private val customerRef: AtomicReference<SdkCustomer?>,
    private val checkoutHelper: PendingOrderCheckoutHelper,
    private val uid: String?,
    private val sourceTable: SdkRestaurantTable,
    private val targetTable: SdkRestaurantTable,
    private val extendRef: AtomicReference<PendingOrderExtend?>,
    private val fromTableOrderExtend: PendingOrderExtend
) : ApiCallback {
    override fun success(response: ApiRespondData<*>?) {
        // A success with a null response throws here. The result is cast to SdkCustomer and
        // stored, so the transfer below reads it back.
        customerRef.set(response!!.result as SdkCustomer)
        checkoutHelper.sendTableTransfer(uid, sourceTable, targetTable, extendRef.get(), customerRef.get(), fromTableOrderExtend)
    }

    override fun error(response: ApiRespondData<*>?) {
        // The customer reference is left as it was, possibly null, so the transfer still goes
        // ahead without a freshly loaded customer.
        checkoutHelper.sendTableTransfer(uid, sourceTable, targetTable, extendRef.get(), customerRef.get(), fromTableOrderExtend)
    }
}
