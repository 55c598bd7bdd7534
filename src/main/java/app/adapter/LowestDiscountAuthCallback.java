/*
 * Authorization callback for the lowest-discount check. On success it stores only the verifying
 * cashier's lowest discount on the row's adapter, leaving the price limit and authorization flag
 * alone, and replays the unit-amount click. On cancel it puts the row back as it was before the
 * edit.
 */
package app.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class LowestDiscountAuthCallback implements AuthDialogFragment.AuthCallback {
    final ManualDiscountDismissListener dismissListener;

    LowestDiscountAuthCallback(ManualDiscountDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onVerified(SdkCashier verifiedCashier) {
        dismissListener.listener.holder.adapter.lowestDiscount = verifiedCashier.getLowestDiscount();
        // 授权通过后重新处理该点击
        dismissListener.listener.onClick(dismissListener.listener.holder.unitAmountText);
    }

    @Override
    public void onCancel() {
        SearchSaleProductAdapter2.ProductViewHolder pth = dismissListener.listener.holder;
        // Reverts the displayed unit amount to the keyboard's original text, which discards the
        // entry that needed authorization.
        pth.unitAmountText.setText(pth.qtyEditor.getOriginalText());
    }
}
