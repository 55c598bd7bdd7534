package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

/**
 * Once a cashier authorizes the delete, the same row is deleted again without asking. Cancelling
 * does nothing.
 */
class SaleItemDelAuthCallback implements AuthDialogFragment.AuthCallback {
    final SaleItemActionListener listener;
    final int position;

    @Override
    public void onCancel() {
    }

    @Override
    public void onAuthorized(SdkCashier cashier) {
        listener.authPrompted = true;
        listener.onItemDel(position);
    }

    SaleItemDelAuthCallback(SaleItemActionListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }
}
