/*
 * Dialog that lets a cashier save part of a customer's change: either the whole change or only its
 * fractional part, or an amount typed on an on-screen keypad. The change arrives as a BigDecimal
 * argument. onCreateDialog binds the views and then runs initChange, which preselects a mode from
 * AppSettings.defaultCashCode and shows its amount. OK checks the typed amount against the change
 * and passes it to ChangeSaveListener.onSave, while close calls onCancel; both paths dismiss the
 * dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppSettings;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class PopCustomerChangeSaveFragment extends BaseDialogFragment {

    @BindView(R.id.save_all_tv)
    TextView saveAllTv;
    @BindView(R.id.save_odd_tv)
    TextView saveOddTv;
    @BindView(R.id.amount_tv)
    TextView amountTv;


    private ChangeSaveListener listener;
    /**
     * Read from the arguments in initChange; it is the upper bound checked when OK is tapped.
     */
    private BigDecimal change;

    /**
     * Only the change travels in the arguments; the listener is set directly on the instance.
     */
    public static PopCustomerChangeSaveFragment newInstance(BigDecimal change, ChangeSaveListener listener) {
        PopCustomerChangeSaveFragment pop = new PopCustomerChangeSaveFragment();
        Bundle args = new Bundle();
        args.putSerializable("change", change);
        pop.setArguments(args);
        pop.setListener(listener);
        return pop;
    }

    /**
     * A code of "1" selects "save all" and shows the whole change. Any other code selects "save
     * odd" and shows the fractional part from remainder(ONE), so 12.35 shows 0.35. The views must
     * already be bound.
     */
    private void initChange() {
        if (getArguments() != null) {
            change = (BigDecimal) getArguments().getSerializable("change");

            if (AppSettings.defaultCashCode.equals("1")) {
                saveAllTv.setActivated(true);
                amountTv.setText(AmountUtils.formatDefault(change));
            } else {
                saveOddTv.setActivated(true);
                amountTv.setText(AmountUtils.formatDefault(change.remainder(BigDecimal.ONE)));
            }
        }
    }

    /**
     * Accepts 1 to 8 integer digits, optionally followed by a dot and up to 2 decimals. A trailing
     * dot passes so "12." can be typed on the way to "12.5", while "12.345" and ".5" fail. Empty
     * text counts as valid.
     */
    private boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return true;
        }
        return Pattern.matches("\\d{1,8}\\.\\d{0,2}|\\d{1,8}", amount);
    }

    /**
     * The text after the key press is checked first, and an invalid result leaves the text
     * unchanged: "12.34" followed by "5" is ignored.
     */
    private void appendDigit(String digit) {
        String amountStr = amountTv.getText() + digit;
        if (isValidAmount(amountStr)) {
            amountTv.setText(amountTv.getText() + digit);
        }
    }

    @OnClick({R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_0, R.id.num_dot, R.id.num_del, R.id.save_all_tv, R.id.save_odd_tv, R.id.close_ib, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_all_tv:
                saveAllTv.setActivated(true);
                saveOddTv.setActivated(false);
                amountTv.setText(AmountUtils.formatDefault(change));
                break;
            case R.id.save_odd_tv:
                saveAllTv.setActivated(false);
                saveOddTv.setActivated(true);
                amountTv.setText(AmountUtils.formatDefault(change.remainder(BigDecimal.ONE)));
                break;
            case R.id.num_7:
                appendDigit("7");
                break;
            case R.id.num_8:
                appendDigit("8");
                break;
            case R.id.num_9:
                appendDigit("9");
                break;
            case R.id.num_4:
                appendDigit("4");
                break;
            case R.id.num_5:
                appendDigit("5");
                break;
            case R.id.num_6:
                appendDigit("6");
                break;
            case R.id.num_1:
                appendDigit("1");
                break;
            case R.id.num_2:
                appendDigit("2");
                break;
            case R.id.num_3:
                appendDigit("3");
                break;
            case R.id.num_0:
                appendDigit("0");
                break;
            case R.id.num_dot:
                // A dot is allowed only after at least one digit and only once.
                if (amountTv.length() > 0 && !amountTv.getText().toString().contains(".")) {
                    appendDigit(".");
                }
                break;
            case R.id.num_del:
                if (amountTv.length() > 0) {
                    amountTv.setText(amountTv.getText().toString().substring(0, amountTv.length() - 1));
                }
                break;
            case R.id.ok_btn:
                // The typed amount is compared as a float against the change, but the value passed
                // to onSave is an exact BigDecimal parsed from the text. With change 12.35, typing
                // 20 shows the toast and keeps the dialog open. Empty text saves zero.
                if (amountTv.length() > 0) {
                    float amount = Float.valueOf(amountTv.getText().toString());
                    if (amount <= change.floatValue() && amount >= 0) {
                        if (listener != null) {
                            listener.onSave(new BigDecimal(amountTv.getText().toString()));
                        }
                    } else {
                        showToastRes(R.string.enter_correct_amount);
                        return;
                    }
                } else {
                    if (listener != null) {
                        listener.onSave(BigDecimal.ZERO);
                    }
                }
                dismiss();
                break;
            case R.id.close_ib:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pop_customer_change_save, null, false);
        // Binding must come before initChange, which writes to the bound views.
        ButterKnife.bind(this, view);
        initChange();
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width comes from a dimension resource and the height wraps the content; this is
        // applied on every resume, once the dialog window exists.
        this.getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_customer_change_save_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(ChangeSaveListener listener) {
        this.listener = listener;
    }

    /**
     * onSave receives the amount to keep from the change, and onCancel is called when the dialog
     * is closed without saving.
     */
    public interface ChangeSaveListener {
        void onSave(BigDecimal saveAmount);

        void onCancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
