/*
 * A Runnable, posted by ReasonLoadCallback, that opens DeliverCancelFragment with the loaded
 * reasons inside the row's fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverCancelFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.vo.DeliverOrderCancelReason;

import java.util.ArrayList;

class ShowCancelReasonsTask implements Runnable {

    final ReasonLoadCallback callback;
    final ArrayList<DeliverOrderCancelReason> reasons;

    ShowCancelReasonsTask(ReasonLoadCallback callback, ArrayList<DeliverOrderCancelReason> reasons) {
        this.callback = callback;
        this.reasons = reasons;
    }

    @Override
    public void run() {
        BaseDialogFragment fragment = DeliverCancelFragment.newInstance(reasons);
        // The listener gets this task so CancelReasonListener can reach the holder through
        // callback.holder once a reason is picked.
        fragment.setListener(new CancelReasonListener(this));
        fragment.showInFragment(callback.holder.fragment);
    }
}
