/*
 * Dialog listener for deleting a baby: onResult sends the detail fragment's current baby to the
 * delete endpoint and shows the loading indicator. The request is tagged with the fragment's log
 * tag and registered with it, so the fragment's own response handler receives the reply.
 * onCancelled and onConfirmed do nothing, so only onResult triggers the request.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import app.net.ApiConfig
import app.callback.ApiRequest
import java.util.HashMap

class DeleteConfirmListener(private val customerBabyDetailFragment: CustomerBabyDetailFragment) : BaseDialogFragment.DialogListener {
    override fun onResult(data: Intent?) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customerBaby/delBabyInfo")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        // The baby object is sent as it stands when the dialog returns its result.
        params["babyInfo"] = customerBabyDetailFragment.baby
        val tag = customerBabyDetailFragment.getLogTag() + "tag_customer_del_baby"
        val request = ApiRequest<Any?>(url, params, null, tag)

        ManagerApp.getRequestQueue().add(request)
        // Without registering the tag, the fragment's handler would ignore the delete reply.
        customerBabyDetailFragment.addHandlerTag(tag)
        customerBabyDetailFragment.showLoading()
    }

    override fun onCancelled() {

    }

    override fun onConfirmed() {

    }

}
