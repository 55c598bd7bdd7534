/*
 * Runs after a cashier passes the authorization dialog. It copies that cashier's authorization
 * flag and lowest discount and price onto the adapter that the item listener's holder belongs to.
 * It then replays the unit-amount click through the same listener, so the click runs again with
 * those adapter fields already updated. Cancelling leaves everything as it was.
 */
package app.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class CashierAuthCallback implements AuthDialogFragment.AuthCallback {
    final ProductItemClickListener itemListener;

    @Override
    public void onVerified(SdkCashier verifiedCashier) {
        itemListener.holder.adapter.authorized = true;
        itemListener.holder.adapter.lowestDiscount = verifiedCashier.getLowestDiscount();
        itemListener.holder.adapter.lowestPrice = verifiedCashier.getLowestPrice();

        // 授权通过后重新处理该点击
        itemListener.onClick(itemListener.holder.unitAmountText);
    }

    @Override
    public void onCancel() {

    }

    CashierAuthCallback(ProductItemClickListener itemListener) {
        this.itemListener = itemListener;
    }
}
