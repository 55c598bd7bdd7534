/*
 * Callback for the per-order limit warning raised from the quantity keyboard. Each method returns
 * without acting, so the quantity text restored before the dialog appeared stays as it is.
 */
package app.sale.adapter;

import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

class LimitWarningListener implements BaseDialogFragment.DialogCallback {
    final QtyKeyboardListener keyboard;

    LimitWarningListener(QtyKeyboardListener keyboard) {
        this.keyboard = keyboard;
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
