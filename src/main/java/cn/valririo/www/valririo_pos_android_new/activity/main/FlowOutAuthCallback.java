/*
 * After a cashier is authorized, reports a flow-out to MainActivity.handleSyncResult with the flow
 * number and flow type stored at construction; cancelling the dialog does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.garravan.valririo.sync.entity.SyncUser;
import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

class FlowOutAuthCallback implements AuthDialogFragment.AuthCallback {
    final MainActivity activity;
    final String flowNo;
    final int flowType;

    @Override
    public void onCancel() {
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        // The authorized cashier is not used; the ticket uid is read from
        // RamStatic.sdkClientContext at the moment of authorization.
        SyncUser user = RamStatic.syncUser;
        Integer boxedFlowType = flowType;
        // The user comes from RamStatic.syncUser. The amount is zero.
        activity.handleSyncResult(
                true,
                user,
                "flow-out",
                flowNo,
                BigDecimal.ZERO,
                RamStatic.sdkClientContext.ticketUid,
                boxedFlowType,
                false
        );
    }

    FlowOutAuthCallback(MainActivity activity, String flowNo, int flowType) {
        this.activity = activity;
        this.flowNo = flowNo;
        this.flowType = flowType;
    }
}
