/*
 * Shows a dialog that asks for a time-based dynamic code and reports the outcome to a
 * VerificationResultListener. onCreateDialog inflates the layout and routes the input's enter keys
 * to the OK button. OK compares the typed text with a code built from the current hour, day and
 * month: a match dismisses the dialog and calls onVerified(true), and a mismatch shows a toast.
 * The cancel button, the close icon and a system cancel each call onCancel. The listener is used
 * without a null check, so setResultListener must be called before the dialog can be confirmed or
 * cancelled.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import log.Logger2;

public class AuthVerificationCodeDialogFragment extends BaseDialogFragment {

    private EditText codeInput;
    private Button okButton, cancelButton;
    private ImageView closeButton;

    private AuthVerificationCodeDialogFragment.VerificationResultListener resultListener;

    @Override
    public void dismissAllowingStateLoss() {
        // The OK, cancel and close handlers all dismiss through this override, so the keyboard
        // raised in onResume is hidden before the dialog goes away.
        ClickGuard.hideKeyboard(codeInput);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or an outside touch ends here, so the listener hears onCancel as it does
        // from the cancel and close buttons.
        resultListener.onCancel();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_verification_code_auth, null, false);
        codeInput = (EditText) dialogView.findViewById(R.id.password_tv);
        okButton = (Button) dialogView.findViewById(R.id.ok_btn);
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn);
        closeButton = (ImageView) dialogView.findViewById(R.id.close_ib);

        codeInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter, numpad enter and D-pad centre are consumed on both down and up so no
                // other handler sees them. Only ACTION_DOWN clicks OK, so one physical press runs
                // verification once.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        okButton.performClick();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validationCode = codeInput.getText() == null ? null : codeInput.getText().toString();
                // Empty input does nothing: no toast is shown and the dialog stays open.
                if (StringUtil2.isNotEmpty(validationCode)) {
                    // 动态码 = 小时 + 日 + 月
                    String nowTime = DateUtil.getNowDateTime();
                    String nowDate = DateUtil.getTodayDate();
                    // Characters 5–6 and 8–9 of the date string and 11–12 of the date-time string
                    // are used. For text laid out as yyyy-MM-dd HH:mm:ss these are month, day and
                    // hour, so at 09:40 on 25 March the expected code is "092503".
                    String nowMonth = nowDate.substring(5, 7);
                    String nowDay = nowDate.substring(8, 10);
                    String nowHour = nowTime.substring(11, 13);
                    StringBuilder nowHourStringBuilder = new StringBuilder();
                    String combinStr = nowHourStringBuilder.append(nowHour).append(nowDay).append(nowMonth).toString();
                    Logger2.debug("dev----->combinStr = " + combinStr);
                    // On a match the dialog is dismissed before onVerified runs. On a mismatch the
                    // typed text is left in place and the listener is not called, so onVerified
                    // only ever receives true.
                    if (validationCode.equalsIgnoreCase(combinStr)) {
                        dismissAllowingStateLoss();
                        resultListener.onVerified(true);
                    } else {
                        showToast("动态码错误");
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and close behave the same: the dialog is dismissed first, then the
                // listener is told.
                dismissAllowingStateLoss();
                resultListener.onCancel();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                resultListener.onCancel();
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width comes from the dialog_width_auth dimension and height wraps the content. Both are
        // reapplied, and the keyboard shown, on every resume.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_auth), ViewGroup.LayoutParams.WRAP_CONTENT);
        ClickGuard.showKeyboard(codeInput);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setResultListener(AuthVerificationCodeDialogFragment.VerificationResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Failed attempts never reach this interface; only a correct code or a cancel produces a
     * callback.
     */
    public interface VerificationResultListener {
        void onVerified(boolean result);

        void onCancel();
    }
}
