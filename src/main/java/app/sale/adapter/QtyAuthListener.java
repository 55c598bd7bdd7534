/*
 * Completes a quantity decrease typed on the keyboard once a cashier authorizes it, applying the
 * typed value at the keyboard's row. Cancelling writes the old quantity text back, so the row
 * shows its unchanged amount again.
 */
package app.sale.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

class QtyAuthListener implements AuthDialogFragment.AuthCallback {
    final QtyKeyboardListener keyboard;
    final BigDecimal decimal;
    final String oldQtyStr;

    QtyAuthListener(QtyKeyboardListener keyboard, BigDecimal decimal, String oldQtyStr) {
        this.keyboard = keyboard;
        this.decimal = decimal;
        this.oldQtyStr = oldQtyStr;
    }

    @Override
    public void onAuthorized(SdkCashier sdkCashier) {
        keyboard.listener.applyQty(decimal, keyboard.position);
    }

    @Override
    public void onCancel() {
        keyboard.listener.holder.qtyText.setText(oldQtyStr);
    }
}
