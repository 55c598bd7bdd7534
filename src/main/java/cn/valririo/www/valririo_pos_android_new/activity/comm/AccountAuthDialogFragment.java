/*
 * Asks the user to re-enter the logged-in account's password before an action goes ahead, and
 * reports the outcome through a listener. onCreateDialog builds the view and wires its controls.
 * The Enter key and the OK button check the typed text against RamStatic.valririoAccount, while
 * the cancel button, the close button and cancelling the dialog all report a cancel. onResume
 * sizes the window and raises the keyboard each time the dialog comes back. setAuthResultListener
 * adapts the two-method AuthListener to the three-method AuthResultListener. A listener must be
 * set before the dialog is shown, because every path calls it without a null check.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

public class AccountAuthDialogFragment extends BaseDialogFragment {

    private EditText passwordEditText;
    private Button cancelButton;
    private Button okButton;
    private ImageView closeButton;

    private AuthListener authListener;

    @Override
    public void dismissAllowingStateLoss() {
        // The keyboard is hidden while the password field is still attached, and only then is the
        // dialog removed.
        ClickGuard.hideKeyboard(passwordEditText);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // This runs only when the dialog itself is cancelled, for example by the back key. The
        // buttons dismiss rather than cancel, so they notify the listener themselves.
        authListener.onCancel();
        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The view is inflated with no parent because it is installed by hand with setContentView
        // further down.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_account_auth, null, false);

        passwordEditText = view.findViewById(R.id.password_tv);
        okButton = view.findViewById(R.id.ok_btn);
        cancelButton = view.findViewById(R.id.cancel_btn);
        closeButton = view.findViewById(R.id.close_ib);

        passwordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter, D-pad centre and numpad Enter submit the dialog. Both the down and up
                // events are consumed, but only ACTION_DOWN clicks OK, so one key press submits
                // exactly once and no newline reaches the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        okButton.performClick();
                    }

                    return true;
                }

                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field with no Editable is treated like an empty one, and both are rejected by
                // the blank check below.
                String password = passwordEditText.getText() == null ? null : passwordEditText.getText().toString();
                if (StringUtil2.isBlank(password)) {
                    // 请输入密码
                    showToastRes(R.string.not_input_password);
                } else {
                    // Compared exactly with the logged-in account's password. On a
                    // match the dialog closes first, and onConfirmed always receives true.
                    if (password.equals(RamStatic.valririoAccount.getPassword())) {
                        dismissAllowingStateLoss();

                        authListener.onConfirmed(true);
                    } else {
                        // 密码错误，请重新输入
                        showToastRes(R.string.password_mistake);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();

                authListener.onCancel();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();

                authListener.onCancel();
            }
        });

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window width comes from the dialog_width_auth dimension and the height wraps the
        // content. It is applied on every resume, once the dialog window exists.
        getDialog().getWindow().setLayout(
                getDimenPixelSize(R.dimen.dialog_width_auth),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ClickGuard.showKeyboard(passwordEditText);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /** The confirmation before a refund to the original payment. */
    public static final int REFUND_AUTH_TYPE = 1;

    /**
     * The requested auth type, such as REFUND_AUTH_TYPE, is stored in the fragment arguments under
     * "authType".
     */
    public static AccountAuthDialogFragment newInstance(int authType) {
        AccountAuthDialogFragment fragment = new AccountAuthDialogFragment();
        Bundle args = new Bundle();
        args.putInt("authType", authType);
        fragment.setArguments(args);
        return fragment;
    }

    /** A correct password is reported as verified and then handed on as the auth result. */
    public void setAuthResultListener(final AuthResultListener listener) {
        setAuthListener(new AuthListener() {
            @Override
            public void onConfirmed(boolean isValid) {
                listener.onVerified(isValid);
                // The text is read after the dialog has already been dismissed, so the field still
                // holds the password that matched, and that password is passed on as the result.
                listener.onResult(passwordEditText.getText().toString());
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public interface AuthResultListener {
        void onVerified(boolean verified);

        void onCancel();

        void onResult(String authResult);
    }

    /**
     * In this class onConfirmed is only ever called with true, after a match. onCancel comes from
     * the cancel button, the close button or a dialog cancel.
     */
    public interface AuthListener {
        void onConfirmed(boolean isValid);

        void onCancel();
    }
}
