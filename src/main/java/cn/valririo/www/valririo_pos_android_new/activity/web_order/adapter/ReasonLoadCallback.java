/*
 * Handles the reply to a request for delivery-cancel reasons. On success with a non-empty array,
 * it copies the reasons into a list and posts ShowCancelReasonsTask to open the reason dialog. It
 * also carries the row holder and the deliverOnly flag, which the later steps read through it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import app.callback.ApiCallback;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.DeliverOrderCancelReason;

import java.util.ArrayList;
import java.util.Collections;

import log.Logger2;

class ReasonLoadCallback implements ApiCallback {

    final OrderDetailCheckoutViewHolder holder;
    /**
     * Passed on to CancelDeliverCallback, where it chooses the branch taken after a successful
     * cancel.
     */
    final boolean deliverOnly;

    ReasonLoadCallback(OrderDetailCheckoutViewHolder holder, boolean deliverOnly) {
        this.holder = holder;
        this.deliverOnly = deliverOnly;
    }

    @Override
    public void error(ApiRespondData respondData) {
        holder.fragment.hideLoading();
        String[] messages = respondData.getMessages();
        Logger2.debug("chl", " error message : " + messages);
        if (messages != null && messages.length > 0) {
            ManagerApp.getInstance().showToast(messages[0]);
        }
    }

    @Override
    public void success(ApiRespondData respondData) {
        holder.fragment.hideLoading();
        if (respondData.isSuccess()) {

            // The result is cast to a DeliverOrderCancelReason array, and a null or empty array
            // brings a toast instead of the dialog.
            DeliverOrderCancelReason[] reasons = (DeliverOrderCancelReason[]) respondData.getResult();
            if (reasons != null && reasons.length != 0) {
                ArrayList<DeliverOrderCancelReason> cancelReasons = new ArrayList<>();
                Collections.addAll(cancelReasons, reasons);
                // Posting to llDeliverCancel runs the task on the UI thread after this callback
                // returns.
                holder.llDeliverCancel.post(new ShowCancelReasonsTask(this, cancelReasons));
            } else {
                holder.fragment.showToastRes(R.string.can_not_get_message);
            }

        } else {
            String[] messages = respondData.getMessages();
            Logger2.debug("chl", " error message : " + messages);
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().showToast(messages[0]);
            }
        }
    }
}
