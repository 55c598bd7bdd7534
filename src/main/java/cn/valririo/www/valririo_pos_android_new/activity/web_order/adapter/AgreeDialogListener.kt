/*
 * Sends an agree-refund call when the dialog returns a result, passing the request's uid, 0, and
 * an AgreeResponseCallback for the same request and row holder; confirm and cancel do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import android.content.Intent
import refund.api.RefundRequestApi
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.vo.SyncProductOrderRefundRequest

class AgreeDialogListener(
    private val request: SyncProductOrderRefundRequest,
    private val holder: OrderDetailRefundViewHolder
) : BaseDialogFragment.DialogListener {
    override fun onResult(data: Intent?) {
        // Fires on every result callback, so each result sends another request.
        RefundRequestApi.agreeRefundRequest(request.uid, 0, AgreeResponseCallback(request, holder))
    }

    override fun onConfirmed() {

    }

    override fun onCancelled() {

    }

}
