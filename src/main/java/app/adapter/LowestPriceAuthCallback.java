/*
 * Authorization callback for the lowest-price check, the price counterpart of
 * LowestDiscountAuthCallback. On success it stores only the verifying cashier's lowest price on
 * the row's adapter and replays the unit-amount click. On cancel it restores the unit-amount text
 * from the keyboard's original text.
 */
package app.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class LowestPriceAuthCallback implements AuthDialogFragment.AuthCallback {
    final ManualDiscountDismissListener dismissListener;

    LowestPriceAuthCallback(ManualDiscountDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onVerified(SdkCashier verifiedCashier) {
        dismissListener.listener.holder.adapter.lowestPrice = verifiedCashier.getLowestPrice();
        // 授权通过后重新处理该点击
        dismissListener.listener.onClick(dismissListener.listener.holder.unitAmountText);
    }
    @Override
    public void onCancel() {
        SearchSaleProductAdapter2.ProductViewHolder pth = dismissListener.listener.holder;
        pth.unitAmountText.setText(pth.qtyEditor.getOriginalText());
    }
}
