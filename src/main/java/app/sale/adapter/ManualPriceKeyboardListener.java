/*
 * Checks a unit price typed on the row's popup keyboard when the keyboard closes, and turns it
 * into a manual discount rate. The rate is the typed price as a percentage of the sell price
 * captured at click time. The rate is rejected when price raises are disallowed. An entry equal to
 * the current discounted price is left alone. An entry that breaks the adapter's discount or price
 * floor goes to an authorization dialog. Any other entry is stored on the product and written back
 * through the selling context.
 */
package app.sale.adapter;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.config.RamStatic;
import config.AppSettings;

class ManualPriceKeyboardListener implements PopupNumberKeyboard.DismissListener {
    final QtyClickListener listener;
    final Integer position;
    /**
     * This is the sell price captured when the keyboard opened. QtyClickListener will not open the
     * keyboard for a zero price, so it is never zero when used as the divisor below.
     */
    final BigDecimal sellPrice;

    ManualPriceKeyboardListener(QtyClickListener listener, Integer position, BigDecimal sellPrice) {
        this.listener = listener;
        this.position = position;
        this.sellPrice = sellPrice;
    }

    @Override
    public void onDismiss() {
        // The list may have shrunk while the keyboard was open; an out-of-range position turns the
        // dismiss into a no-op.
        if (position < RamStatic.sdkClientContext.sellingData.products.size()) {
            Product product = RamStatic.sdkClientContext.sellingData.products.get(position);
            BigDecimal unitPrice = AmountUtils.parseDecimalOrZero(listener.holder.unitPriceText.getText().toString());
            // The entry is expressed as a percentage of the sell price, at 5 decimals with half-up
            // rounding. A sell price of 20 with an entry of 15 gives 75.00000. Unparsable text
            // counts as 0.
            BigDecimal totalDiscountRate = unitPrice.multiply(AmountUtils.HUNDRED).divide(sellPrice, 5, RoundingMode.HALF_UP);
            if (AppSettings.priceLimitEnabled && totalDiscountRate.compareTo(AmountUtils.HUNDRED) > 0) {
                //如果设置了不允许涨价
                ManagerApp.getInstance().showResToast(R.string.modify_price_limit);
                listener.holder.unitPriceText.setText(listener.holder.numberKeyboard.getValue());
                return;
            }

            // An entry equal to the current discounted price needs no change and no check.
            if (unitPrice.compareTo(product.getDiscountedSellPrice()) == 0) {
                return;
            }
            BigDecimal discount = sellPrice.subtract(unitPrice);
            // Example with sell price 20 and entry 15: the discount is 5 and the rate is 75. A
            // lowest discount of 80 is above 75, so the entry is discount-limited. A lowest price
            // of 3 is below the discount of 5, so it would also be price-limited. A null floor
            // turns its check off, and the discount check wins when both apply.
            boolean discountLimited = listener.holder.adapter.lowestDiscount != null && new BigDecimal(listener.holder.adapter.lowestDiscount.intValue()).compareTo(totalDiscountRate) > 0;
            boolean priceLimited = listener.holder.adapter.lowestPrice != null && discount.compareTo(listener.holder.adapter.lowestPrice) > 0;
            if (discountLimited) {
                ManagerApp.getInstance().showTextToast(ResourceUtil.getFormattedString(R.string.lowest_discount_warning, "" + listener.holder.adapter.lowestDiscount, AmountUtils.formatDefault(totalDiscountRate)));
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222L);
                authDialogFragment.setAmount(totalDiscountRate);
                authDialogFragment.setAuthCallback(new DiscountLimitAuthListener(this));
                authDialogFragment.showInActivity(listener.holder.adapter.activity);
            } else if (priceLimited) {
                ManagerApp.getInstance().showTextToast(ResourceUtil.getFormattedString(R.string.lowest_price_warning, "" + listener.holder.adapter.lowestPrice, AmountUtils.formatDefault(discount)));
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222223L);
                authDialogFragment.setAmount(discount);
                authDialogFragment.setAuthCallback(new PriceLimitAuthListener(this));
                authDialogFragment.showInActivity(listener.holder.adapter.activity);
            } else {
                // The entry is within both floors, so the rate becomes the product's manual
                // discount and the row is written back.
                product.setManualDiscount(totalDiscountRate);
                RamStatic.sdkClientContext.setProductAt(product, position, true, true);
            }
        }
    }
}
