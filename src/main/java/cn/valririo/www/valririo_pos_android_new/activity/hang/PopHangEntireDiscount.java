/*
 * Shows a whole-order discount dialog where the cashier enters either a percentage or a target
 * amount on an embedded number keyboard, then returns the chosen percentage to a callback.
 * onCreateView restores the original discount and the split between discountable and
 * non-discountable amounts, and starts in discount mode. Tapping the amount or discount row swaps
 * the mode and the text on the shared display. The keyboard's action callback checks the input
 * against the logged-in cashier's lowest discount and lowest price, and converts amounts into a
 * percentage. confirmDiscount applies the price-limit rule, closes the dialog and delivers an
 * Intent with the "discount" extra.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;

/**
 * 全单折扣弹框
 */

public class PopHangEntireDiscount extends BaseFragment {

    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.discount_tv)
    AppCompatTextView discount_tv;
    @BindView(R.id.percent_symbol_tv)
    AppCompatTextView percent_symbol_tv;
    @BindView(R.id.discount_rl)
    RelativeLayout discount_rl;
    @BindView(R.id.amount_rl)
    RelativeLayout amount_rl;

    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;

    private AppendNumberKeyboard keyboard;

    /**
     * Null when newInstance was given no original discount, because that key is then never stored.
     */
    private BigDecimal originalDiscount;
    private BigDecimal originalAmount;
    private BigDecimal cannotDiscountAmount;
    private BigDecimal canDiscountAmount;
    /**
     * Must be set before confirming, or the chosen discount is dropped after the dialog closes.
     */
    private BaseDialogFragment.DialogCallback resultListener;

    public PopHangEntireDiscount() {
        animType = 1;
    }

    public static PopHangEntireDiscount newInstance(BigDecimal originalDiscount, BigDecimal originalAmount, BigDecimal cannotDiscountAmount, BigDecimal canDiscountAmount) {
        PopHangEntireDiscount fg = new PopHangEntireDiscount();
        Bundle bundle = new Bundle();
        // originalDiscount is stored only when non-null; the three amounts are always stored.
        if (originalDiscount != null) {
            bundle.putSerializable("originalDiscount", originalDiscount);
        }
        bundle.putSerializable("originalAmount", originalAmount);
        bundle.putSerializable("cannotDiscountAmount", cannotDiscountAmount);
        bundle.putSerializable("canDiscountAmount", canDiscountAmount);
        fg.setArguments(bundle);

        return fg;
    }

    /**
     * When the price limit is on, any percentage above 100 is refused. Example: 120 fails and 100
     * passes. The dialog is closed before the result Intent is sent to the listener.
     */
    private void confirmDiscount(BigDecimal discount) {
        if (AppSettings.priceLimitEnabled && discount.compareTo(AmountUtils.HUNDRED) > 0) {
            showWarning(R.string.modify_price_limit);
            return;
        }

        getActivity().onBackPressed();

        if (resultListener != null) {
            Intent intent = new Intent();
            intent.putExtra("discount", discount);
            resultListener.onResult(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The embedded keyboard gets each key first while it is visible; only keys it does not
        // take reach the back handling below.
        if (keyboard != null && keyboard.isVisible() && keyboard.handleKey(keyCode)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.close_ib, R.id.amount_rl, R.id.discount_rl, R.id.root_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.amount_rl:
                discount_rl.setSelected(false);
                amount_rl.setSelected(true);

                // Amount mode starts from the current selling amount, not from originalAmount, and
                // hides the percent sign.
                BigDecimal netDiscounted = RamStatic.sdkClientContext.sellingData.amount;
                discount_tv.setText(AmountUtils.formatDefault(netDiscounted));

                percent_symbol_tv.setVisibility(View.GONE);

                keyboard.setDisplayView(discount_tv);
                break;
            case R.id.discount_rl:
                amount_rl.setSelected(false);
                discount_rl.setSelected(true);

                // Switching back resets the display to the original discount, discarding any typed
                // amount.
                discount_tv.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(originalDiscount)));

                percent_symbol_tv.setVisibility(View.VISIBLE);

                keyboard.setDisplayView(discount_tv);
                break;
            case R.id.root_ll:
                // A tap on the background acts as Enter on the visible keyboard, which runs the
                // action callback.
                if ((keyboard != null && keyboard.isVisible())) {
                    keyboard.handleKey(KeyEvent.KEYCODE_ENTER);
                }
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_hang_entire_discount, container, false);
        ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            originalDiscount = (BigDecimal) getArguments().getSerializable("originalDiscount");
            originalAmount = (BigDecimal) getArguments().getSerializable("originalAmount");
            cannotDiscountAmount = (BigDecimal) getArguments().getSerializable("cannotDiscountAmount");
            canDiscountAmount = (BigDecimal) getArguments().getSerializable("canDiscountAmount");

            discount_tv.setText(AmountUtils.formatDefault(ClickGuard.normalizeDiscount(originalDiscount)));
        }

        // Discount mode is selected on open, so onAction treats the first input as a percentage.
        discount_rl.setSelected(true);

        keyboard = AppendNumberKeyboard.create();
        keyboard.setMode(0);
        keyboard.setDisplayView(discount_tv);
        keyboard.setActionListener(new AppendNumberKeyboard.KeyboardCallback() {
            @Override
            public boolean onAction(Intent data) {
                if (data != null) {
                    // Any non-null data from the keyboard confirms a discount of exactly 100
                    // without reading the display.
                    confirmDiscount(AmountUtils.HUNDRED);
                    return true;
                }

                String discountStr = discount_tv.getText().toString();
                if (StringUtil2.isEmpty(discountStr)) {
                    showWarning(R.string.input_first);
                    return false;
                }

                if (discount_rl.isSelected()) {
                    // Discount mode refuses values below the cashier's lowest discount. Example:
                    // lowest 80 and input 75 gives a warning, while 85 is confirmed. Any exception
                    // in the lookup or the comparison gives a generic warning and keeps the dialog
                    // open.
                    BigDecimal discount = ClickGuard.normalizeDiscount(AmountUtils.parseDecimalOrZero(discountStr));
                    try {
                        Integer lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
                        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                            showWarning(getString(R.string.lowest_discount_warning,
                                    "" + lowestDiscount, discountStr));
                            return false;
                        } else {
                            confirmDiscount(discount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showWarning("折扣出错");
                        return false;
                    }
                } else {
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(discountStr);
                    // Amount mode turns the entered total into a percentage of the discountable
                    // part: (amount - cannotDiscountAmount) * 100 / canDiscountAmount, at scale 9
                    // with ROUND_HALF_EVEN. Example: amount 90, cannot 10, can
                    // 100 gives 80.000000000. A zero canDiscountAmount is refused with a warning
                    // before dividing.
                    if (canDiscountAmount.signum() == 0) {
                        showWarning("折扣出错");
                        return false;
                    }
                    BigDecimal netDiscounted = amount.subtract(cannotDiscountAmount).multiply(AmountUtils.HUNDRED)
                            .divide(canDiscountAmount, 9, BigDecimal.ROUND_HALF_EVEN);

                    // The lowest-discount rule also applies to the percentage derived from the
                    // amount. Example: netDiscounted 80 passes a lowest of 80 and fails a lowest
                    // of 85.
                    Integer lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
                    if (lowestDiscount != null) {
                        if (new BigDecimal(lowestDiscount).compareTo(netDiscounted) > 0) {
                            showWarning(getString(R.string.lowest_discount_warning, "" + lowestDiscount, AmountUtils.formatDefault(netDiscounted)));
                            return false;
                        }
                    }

                    BigDecimal lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
                    if (lowestPrice != null) {
                        // This local shadows the field and holds the reduction originalAmount
                        // minus the entered amount. Example: original 110 and amount 90 give 20,
                        // which is refused if lowestPrice is 15.
                        BigDecimal cannotDiscountAmount = originalAmount.subtract(amount);
                        if (lowestPrice.compareTo(cannotDiscountAmount) < 0) {
                            showWarning(getString(R.string.lowest_price_warning, "" + lowestPrice, AmountUtils.formatDefault(cannotDiscountAmount)));
                            return false;
                        }
                    }

                    confirmDiscount(netDiscounted);
                }
                // Returning true marks the action as handled; the false returns above leave the
                // dialog open for new input.
                return true;
            }
        });
        // A new keyboard replaces any child fragment in the container each time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, keyboard).commit();

        return rootView;
    }

    public void setResultListener(BaseDialogFragment.DialogCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
