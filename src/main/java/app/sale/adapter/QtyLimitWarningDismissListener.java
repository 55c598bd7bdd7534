/*
 * Callback for the per-order limit warning raised by the add button. Each method returns without
 * acting, because the quantity was not changed before the warning appeared.
 */
package app.sale.adapter;

import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

class QtyLimitWarningDismissListener implements BaseDialogFragment.DialogCallback {
    final QtyClickListener listener;

    QtyLimitWarningDismissListener(QtyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirmed() {
    }

    @Override
    public void onResult(Intent data) {

    }

    @Override
    public void onCancelled() {

    }
}
