/*
 * Runs when the number keyboard closes over the unit-price field. It reads the typed price and
 * turns it into a percentage of the original sell price. It then rejects the value, sends it
 * through an authorization dialog, or stores it as the row's manual discount. The keyboard, the
 * price field and the limits come from the click listener's view holder and adapter, and session
 * products are read and written by row index.
 */
package app.adapter;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import config.AppSettings;
import app.config.RamStatic;
import app.ui.ResourceUtil;

/**
 * Applies the manually entered unit price as a discount once the keyboard closes,
 * asking for authorization when the lowest discount or price is exceeded.
 */
class ManualDiscountDismissListener implements PopupNumberKeyboard.DismissListener {

    final Integer position;
    final ProductItemClickListener listener;
    /**
     * This is the original sell price and the divisor of the percentage; the click listener
     * refuses a zero price before opening the keyboard.
     */
    final BigDecimal price;

    ManualDiscountDismissListener(ProductItemClickListener listener, Integer position, BigDecimal price) {
        this.listener = listener;
        this.position = position;
        this.price = price;
    }

    @Override
    public void onDismiss() {
        // The row may have been removed while the keyboard was open, so a stale position is
        // ignored.
        if (position < RamStatic.session.sellingData.products.size()) {
            Product product = RamStatic.session.sellingData.products.get(position);

            // Unparseable input becomes zero, which yields a 0% discount.
            BigDecimal newPrice = AmountUtils.parseDecimalOrZero(listener.holder.unitAmountText.getText().toString());
            // Example: price 20 and typed 15 give 15 × 100 / 20 = 75.00000, with five decimals
            // rounded half-up.
            BigDecimal discountPercent = newPrice.multiply(AmountUtils.HUNDRED)
                    .divide(price, 5, RoundingMode.HALF_UP);
            // Under member rules the price may not rise, so a result above 100 restores the
            // field's original text and stops.
            if (AppSettings.enableMemberRule && discountPercent.compareTo(AmountUtils.HUNDRED) > 0) {
                ManagerApp.getInstance().showToast(R.string.modify_price_limit);
                listener.holder.unitAmountText.setText(listener.holder.qtyEditor.getOriginalText());
                return;
            }

            // This is the absolute price cut, e.g. 20 − 15 = 5, which is compared against the
            // lowest-price limit.
            BigDecimal amountMinus = price.subtract(newPrice);
            // The limit is exceeded when the configured lowest percentage is greater than the
            // computed one, e.g. lowest 80 against 75.
            boolean discountExceedLimit = listener.holder.adapter.lowestDiscount != null
                    && new BigDecimal(listener.holder.adapter.lowestDiscount).compareTo(discountPercent) > 0;
            boolean priceExceedLimit = listener.holder.adapter.lowestPrice != null
                    && amountMinus.compareTo(listener.holder.adapter.lowestPrice) > 0;

            // The discount check is tested first. Both branches return, so nothing is stored until
            // the callback, which holds this listener, is invoked after authorization.
            if (discountExceedLimit) {
                ManagerApp.getInstance().showToastText(ResourceUtil.getFormattedString(R.string.lowest_discount_warning,
                        listener.holder.adapter.lowestDiscount + "",
                        AmountUtils.formatDefault(discountPercent)));
                AuthDialogFragment lowestAuth = AuthDialogFragment.newInstance(222222L);
                lowestAuth.setThreshold(discountPercent);
                lowestAuth.setCallback(new LowestDiscountAuthCallback(this));
                lowestAuth.showInActivity(listener.holder.adapter.activity);
                return;
            } else if (priceExceedLimit) {
                ManagerApp.getInstance().showToastText(ResourceUtil.getFormattedString(R.string.lowest_price_warning,
                        listener.holder.adapter.lowestPrice + "",
                        AmountUtils.formatDefault(amountMinus)));
                AuthDialogFragment priceAuth = AuthDialogFragment.newInstance(222223L);
                priceAuth.setThreshold(amountMinus);
                priceAuth.setCallback(new LowestPriceAuthCallback(this));
                priceAuth.showInActivity(listener.holder.adapter.activity);
                return;
            }

            // The percentage is stored, not the typed price, and the product is written back at
            // the same index.
            product.setManualDiscount(discountPercent);
            RamStatic.session.setProductAt(product, position, true, true);
        }
    }
}
