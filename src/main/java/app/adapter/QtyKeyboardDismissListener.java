/*
 * Handles the quantity keyboard closing for one sale row. It parses the typed quantity and the
 * text held before editing and does nothing if they are equal. When the quantity goes down and the
 * current cashier lacks the reduce-quantity permission, it opens an authorization dialog whose
 * QtyChangeAuthCallback later applies or reverts the edit. Every other change goes straight to the
 * item listener's applyQuantityChange.
 */
package app.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

import app.config.RamStatic;

import log.Logger2;

class QtyKeyboardDismissListener implements PopupNumberKeyboard.DismissListener {
    final ProductItemClickListener itemListener;
    final Integer position;

    @Override
    public void onDismiss() {
        // Skips positions that are no longer inside the session's product list, so a row that has
        // since been removed is not written to.
        if (position.intValue() < RamStatic.session.sellingData.products.size()) {
            String qtyStr = itemListener.holder.qtyText.getText().toString();
            Logger2.debug("keyboard position = " + String.valueOf(position));
            Logger2.debug("keyboard qtyStr = " + qtyStr);

            BigDecimal newQty = AmountUtils.parseDecimalOrZero(qtyStr);
            String originalText = itemListener.holder.qtyEditor.getOriginalText();
            // Comparing the parsed values with compareTo treats "2" and "2.00" as the same
            // quantity, so the early return below fires and no change is applied.
            BigDecimal originalQty = AmountUtils.parseDecimalOrZero(originalText);

            // 数量没变化时不处理
            if (originalQty.compareTo(newQty) == 0) {
                return;
            }

            // 是否有减小购买数量权限
            long authRole = 1533391464052506157L;
            // Only decreases are gated. An increase, or any change by a cashier who holds this
            // permission, is applied without a dialog.
            if (!RamStatic.hasCashierAuth(authRole) && newQty.compareTo(originalQty) < 0) {
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(authRole);
                authDialogFragment.setCallback(
                        new QtyChangeAuthCallback(this, newQty, originalText));
                authDialogFragment.showInActivity(itemListener.holder.adapter.activity);
            } else {
                // 修改购买数量
                itemListener.applyQuantityChange(newQty, position);
            }
        }
    }

    QtyKeyboardDismissListener(ProductItemClickListener itemListener, Integer position) {
        this.itemListener = itemListener;
        this.position = position;
    }
}
