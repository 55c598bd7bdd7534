/*
 * Finishes a quantity decrease that needed cashier authorization. It holds the already parsed new
 * quantity and the text shown before editing. When verified, it applies the quantity at the
 * dismiss listener's row position; when cancelled, it writes the old text back into the row's
 * quantity field.
 */
package app.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

class QtyChangeAuthCallback implements AuthDialogFragment.AuthCallback {
    final QtyKeyboardDismissListener dismissListener;
    final BigDecimal newQty;
    final String originalText;

    QtyChangeAuthCallback(QtyKeyboardDismissListener dismissListener, BigDecimal newQty, String originalText) {
        this.dismissListener = dismissListener;
        this.newQty = newQty;
        this.originalText = originalText;
    }

    @Override
    public void onVerified(SdkCashier verifiedCashier) {
        dismissListener.itemListener.applyQuantityChange(newQty, dismissListener.position);
    }

    @Override
    public void onCancel() {
        dismissListener.itemListener.holder.qtyText.setText(originalText);
    }
}
