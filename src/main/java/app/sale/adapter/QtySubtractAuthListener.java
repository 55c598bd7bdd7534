/*
 * Carries a subtract-one request, captured at click time, through the authorization dialog. On
 * success it calls subtractQty with the same row position, absolute quantity and sign; cancelling
 * leaves the row unchanged.
 */
package app.sale.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

class QtySubtractAuthListener implements AuthDialogFragment.AuthCallback {
    final QtyClickListener listener;
    final Integer position;
    final BigDecimal absQty;
    final boolean negative;

    QtySubtractAuthListener(QtyClickListener listener, Integer position, BigDecimal absQty, boolean negative) {
        this.listener = listener;
        this.position = position;
        this.absQty = absQty;
        this.negative = negative;
    }

    @Override
    public void onAuthorized(SdkCashier sdkCashier) {
        listener.subtractQty(position, absQty, negative);
    }

    @Override
    public void onCancel() {

    }
}
