/*
 * Receives the reason picked in the cancel-reason dialog, shows a loading message and sends the
 * logistics cancel request, whose reply goes to CancelDeliverCallback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.content.Intent;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.jalsazo.OrderApi;

class CancelReasonListener implements BaseDialogFragment.DialogListener {

    final ShowCancelReasonsTask task;

    CancelReasonListener(ShowCancelReasonsTask task) {
        this.task = task;
    }

    /**
     * Only onResult acts; confirming or dismissing without a result does nothing.
     */
    @Override
    public void onConfirmed() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onResult(Intent data) {
        // A missing id arrives as -1 and a missing reason as null, and both are passed on
        // unchanged.
        final int reasonId = data.getIntExtra("reason_id", -1);
        final String cancelReason = data.getStringExtra("reason");

        task.callback.holder.fragment.showLoadingMessage(ResourceUtil.getStringRes(R.string.deliver_canceling));
        OrderApi.cancelLogisticsOrder(task.callback.holder.logisticsOrderUid, reasonId, cancelReason, 3, new CancelDeliverCallback(this));
    }
}
