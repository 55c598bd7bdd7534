/*
 * Handles the authorization dialog that guards unit-price editing. A successful login unlocks
 * price editing for the adapter and replays the price click.
 */
package app.sale.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class DiscountAuthListener implements AuthDialogFragment.AuthCallback {
    final QtyClickListener listener;

    DiscountAuthListener(QtyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthorized(SdkCashier sdkCashier) {
        // The flag lives on the adapter, so later rows open the price keyboard without asking
        // again. Both floors become those of the authorizing cashier.
        listener.holder.adapter.discountAuthorized = true;
        listener.holder.adapter.lowestDiscount = sdkCashier.getLowestDiscount();
        listener.holder.adapter.lowestPrice = sdkCashier.getLowestPrice();
        listener.onClick(listener.holder.unitPriceText);
    }

    @Override
    public void onCancel() {

    }
}
