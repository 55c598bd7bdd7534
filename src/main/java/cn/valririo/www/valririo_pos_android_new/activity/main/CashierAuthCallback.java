/*
 * Bridges an authorization dialog back to MainActivity: once a cashier is authorized, the remark
 * and type stored at construction go to commitDiscard, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class CashierAuthCallback implements AuthDialogFragment.AuthCallback {
    final MainActivity activity;
    final String remark;
    final int type;

    @Override
    public void onCancel() {
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        // The authorized cashier is not used; only the captured remark and type reach
        // commitDiscard.
        activity.commitDiscard(remark, type);
    }

    CashierAuthCallback(MainActivity activity, String remark, int type) {
        this.activity = activity;
        this.remark = remark;
        this.type = type;
    }
}
