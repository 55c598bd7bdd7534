/*
 * Dialog with an on-screen numeric keypad for entering a cash amount, returning the text to a
 * QtyInputListener. Each key goes through onClick. Digits and the dot are appended to amountTv by
 * appendAmount, whose regex check allows at most eight integer digits and two decimals. OK checks
 * the optional maxAmount, hands the text to onConfirm and dismisses, and close calls onClose and
 * dismisses. Title, message, title size, amount colour, limit and empty-input message must be set
 * through newInstanceWithTitle or the setters before the dialog is created, because onCreateDialog
 * and onClick read them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.regex.Pattern;

/**
 * 现金数量输入控件
 */

public class BlindHandoverDialogFragment extends BaseDialogFragment {

    @BindView(R.id.amount_tv)
    TextView amountTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    /**
     * Zero or a negative value means no upper limit, since the OK check only compares when this is
     * positive.
     */
    private float maxAmount;
    // 标题字体大小
    private int titleTextSize;
    // 着重显示的文字颜色
    private int amountTextColor;
    /**
     * Toast text for OK on an empty amount; when empty or null, the input_cash string resource is
     * used instead.
     */
    private String emptyMessage;

    private QtyInputListener listener;

    public interface QtyInputListener {
        /**
         * 确认
         *
         * @param qty 数量
         */
        void onConfirm(String qty);

        /**
         * 关闭
         */
        void onClose();
    }


    /**
     * No arguments are set, so onCreateDialog skips its whole argument block, and a title size or
     * amount colour given through the setters is not applied either.
     */
    public static BlindHandoverDialogFragment newInstance(QtyInputListener listener) {
        BlindHandoverDialogFragment f = new BlindHandoverDialogFragment();
        f.setListener(listener);

        return f;
    }

    public static BlindHandoverDialogFragment newInstanceWithTitle(String title, String msg, QtyInputListener listener) {
        BlindHandoverDialogFragment f = new BlindHandoverDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        f.setArguments(args);
        f.setListener(listener);

        return f;
    }

    @OnClick({R.id.num_1, R.id.num_4, R.id.num_7, R.id.num_dot,
            R.id.num_2, R.id.num_5, R.id.num_8, R.id.num_0,
            R.id.num_3, R.id.num_6, R.id.num_9, R.id.num_del,
            R.id.ok_btn, R.id.close_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_1:
                appendAmount("1");
                break;
            case R.id.num_2:
                appendAmount("2");
                break;
            case R.id.num_3:
                appendAmount("3");
                break;
            case R.id.num_4:
                appendAmount("4");
                break;
            case R.id.num_5:
                appendAmount("5");
                break;
            case R.id.num_6:
                appendAmount("6");
                break;
            case R.id.num_7:
                appendAmount("7");
                break;
            case R.id.num_8:
                appendAmount("8");
                break;
            case R.id.num_9:
                appendAmount("9");
                break;
            case R.id.num_0:
                appendAmount("0");
                break;
            case R.id.num_dot:
                // A dot is accepted only after at least one digit and only once. For example, "12"
                // becomes "12." but a second dot is ignored.
                if (amountTv.length() > 0 && !amountTv.getText().toString().contains(".")) {
                    appendAmount(".");
                }
                break;
            case R.id.num_del:
                //判断字符串是否为空;
                if (amountTv.length() > 0) {
                    //刪除;
                    amountTv.setText(amountTv.getText().toString().substring(0, amountTv.length() - 1));
                }
                break;
            case R.id.ok_btn:
                if (amountTv.length() > 0) {
                    // Float.valueOf also accepts a trailing dot, so "12." compares as 12.0. With
                    // maxAmount 100, "150" shows the out-of-range toast and returns, leaving the
                    // dialog open with the text unchanged.
                    if (maxAmount > 0 && Float.valueOf(amountTv.getText().toString()) > maxAmount) {
                        showToastRes(R.string.deposit_qty_out_of_rang);
                        return;
                    }

                    if (listener != null) {
                        // The listener receives the raw text, such as "12.5" or "12.", not a
                        // parsed number. The dialog is dismissed after the callback.
                        listener.onConfirm(amountTv.getText().toString());
                    }
                    dismiss();
                    break;
                } else {
                    if (!TextUtils.isEmpty(emptyMessage)) {
                        showToast(emptyMessage);
                    } else {
                        showToastRes(R.string.input_cash);
                    }
                }
                break;
            case R.id.close_ib:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    //保留两位小数;
    private void appendAmount(String v) {
        // The candidate text is checked before anything is shown, so a rejected key leaves the
        // display unchanged. For example, "12.34" plus "5" fails the regex and stays "12.34".
        String r = amountTv.getText() + v;
        if (isValidAmount(r)) {
            amountTv.setText(amountTv.getText() + v);
        }
    }

    private boolean isValidAmount(String amount) {
        // appendAmount always passes at least one character, so this empty branch is not reached
        // from the keypad.
        if (TextUtils.isEmpty(amount)) {
            return true;
        }
        //最多只能小数点后两位数，最多八位数整数，最多只能输入一个小数点；
        final String regExp = "\\d{1,8}\\.\\d{0,2}|\\d{1,8}";
        return Pattern.matches(regExp, amount);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.pop_blind_handover, null, false);
        // Binding must run before the argument block below, because it fills titleTv, msgTv and
        // amountTv.
        ButterKnife.bind(this, dialogView);

        if (getArguments() != null) {
            String title = getArguments().getString("title");
            String msg = getArguments().getString("msg");

            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }

            if (!TextUtils.isEmpty(msg)) {
                msgTv.setVisibility(View.VISIBLE);
                msgTv.setText(msg);
            }

            // The size is applied in pixel units, and the colour value is passed to
            // ResourceUtil.getColorCompat. A zero value in either field keeps the layout's own
            // styling.
            if (titleTextSize != 0) {
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }

            if (amountTextColor != 0) {
                amountTv.setTextColor(ResourceUtil.getColorCompat(amountTextColor));
            }
        }

        dialog.setContentView(dialogView);
        return dialog;
    }

    public void setListener(QtyInputListener listener) {
        this.listener = listener;
    }

    public void setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setAmountTextColor(int amountTextColor) {
        this.amountTextColor = amountTextColor;
    }
}
