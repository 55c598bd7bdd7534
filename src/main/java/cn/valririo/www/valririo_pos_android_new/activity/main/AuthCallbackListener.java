package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

/**
 * Resumes a pending delete once a cashier passes the authorization dialog.
 */
class AuthCallbackListener implements AuthDialogFragment.AuthCallback {
    final SaleItemActionListener outer;
    final int position;

    AuthCallbackListener(SaleItemActionListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onVerified(SdkCashier user) {
        // Setting the flag before calling onItemDel lets that call skip the authorization check
        // exactly once.
        outer.authPrompted = true;
        outer.onItemDel(position);
    }

    @Override
    public void onCancel() {
    }
}
