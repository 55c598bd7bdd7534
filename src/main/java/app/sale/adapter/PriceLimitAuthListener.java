/*
 * Resolves the lowest-price warning raised by ManualPriceKeyboardListener. Authorization swaps in
 * the authorizing cashier's price floor and reruns the price click. Cancelling writes the
 * keyboard's prior value back into the price text.
 */
package app.sale.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

class PriceLimitAuthListener implements AuthDialogFragment.AuthCallback {
    final ManualPriceKeyboardListener keyboard;

    PriceLimitAuthListener(ManualPriceKeyboardListener keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onAuthorized(SdkCashier sdkCashier) {
        BigDecimal newLowestPrice = sdkCashier.getLowestPrice();
        keyboard.listener.holder.adapter.lowestPrice = newLowestPrice;
        keyboard.listener.onClick(keyboard.listener.holder.unitPriceText);
    }

    @Override
    public void onCancel() {
        keyboard.listener.holder.unitPriceText.setText(keyboard.listener.holder.numberKeyboard.getValue());
    }
}
