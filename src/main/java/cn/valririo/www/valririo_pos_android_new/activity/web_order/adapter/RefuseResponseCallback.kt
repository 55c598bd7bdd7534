/*
 * Handles the server's reply to a refuse-refund call. On success it marks the shared request as
 * refused (state 2), saves that state to the local refund-request table and shows a toast. It then
 * locks the row's agree and refuse buttons, but only if the holder still shows the row it showed
 * when the callback was built. On an error, or a reply that is not successful, it logs the server
 * messages and toasts the first one.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter

import app.callback.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SyncProductOrderRefundRequest
import kotlinx.android.synthetic.main.takeout_order_detail_refund_item.view.*
import log.Logger2
import app.db.ProductOrderRefundRequestTable
import app.ui.ResourceUtil

class RefuseResponseCallback(
    private val request: SyncProductOrderRefundRequest,
    private val holder: OrderDetailRefundViewHolder
) : ApiCallback {
    /**
     * Read when the callback is constructed, which is when the dialog result arrives. If the
     * holder is rebound to another row before the reply, the positions differ and the view is left
     * alone.
     */
    private val boundPosition = holder.adapterPosition
    override fun error(respondData: ApiRespondData<out Any?>?) {
        respondData?.let {
            val errorMsg = it.messages
            Logger2.debug("chl", " error message : $errorMsg")
            if (errorMsg != null && errorMsg.isNotEmpty()) ManagerApp.getInstance().showToast(errorMsg[0])
        }
    }

    override fun success(apiRespondData: ApiRespondData<out Any?>?) {
        apiRespondData?.let {
            if (apiRespondData.isSuccess) {
                // State 2 is the value RefundOrderViewHolder shows as "refused" with the disabled
                // background.
                request.state = 2
                ProductOrderRefundRequestTable.getInstance().updateState(request)
                ManagerApp.getInstance().showToast(ResourceUtil.getStringRes(R.string.refused_refund))
                // The request and the database are updated even when this check fails, so a rebind
                // later shows the new state.
                if (holder.adapterPosition == boundPosition) {
                    holder.itemView.refuse_btn.isEnabled = false
                    holder.itemView.agree_btn.isEnabled = false
                    holder.updateRecyclerViewState(request.state)
                }
            } else {
                val errorMsg = it.messages
                Logger2.debug("chl", " error message : $errorMsg")
                if (errorMsg != null && errorMsg.isNotEmpty()) ManagerApp.getInstance().showToast(errorMsg[0])
            }
        }
    }
}
