/*
 * Defers a one-step quantity decrease until an authorization dialog verifies a cashier, then
 * replays it with the captured row position, absolute quantity and sign.
 */
package app.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

class DecreaseQtyAuthCallback implements AuthDialogFragment.AuthCallback {
    final ProductItemClickListener listener;
    final Integer position;
    final BigDecimal quantity;
    final boolean negative;

    DecreaseQtyAuthCallback(ProductItemClickListener listener, Integer position, BigDecimal quantity, boolean negative) {
        this.listener = listener;
        this.position = position;
        this.quantity = quantity;
        this.negative = negative;
    }

    @Override
    public void onVerified(SdkCashier cashier) {
        // The captured values are replayed unchanged, and the verified cashier is not used.
        listener.decrementQuantity(position, quantity, negative);
    }

    /**
     * Cancelling leaves the row's quantity untouched.
     */
    @Override
    public void onCancel() {
    }
}
