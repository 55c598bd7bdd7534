/*
 * Resolves the lowest-discount warning raised by ManualPriceKeyboardListener. Authorization
 * replaces the adapter's discount floor with the authorizing cashier's and reruns the price click
 * so the price can be entered and checked again. Cancelling writes the keyboard's prior value back
 * into the price text.
 */
package app.sale.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class DiscountLimitAuthListener implements AuthDialogFragment.AuthCallback {
    final ManualPriceKeyboardListener keyboard;

    DiscountLimitAuthListener(ManualPriceKeyboardListener keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onAuthorized(SdkCashier sdkCashier) {
        Integer newLowestDiscount = sdkCashier.getLowestDiscount();
        keyboard.listener.holder.adapter.lowestDiscount = newLowestDiscount;
        keyboard.listener.onClick(keyboard.listener.holder.unitPriceText);
    }

    @Override
    public void onCancel() {
        keyboard.listener.holder.unitPriceText.setText(keyboard.listener.holder.numberKeyboard.getValue());
    }
}
