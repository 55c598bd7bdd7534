/*
 * Shows a modal prompt that checks a typed password against the password carried by the
 * SdkCustomer given to newInstance, and reports the outcome through a PasswordCallback.
 * newInstance stores the customer in the arguments bundle. onCreateDialog reads it back, inflates
 * the layout and wires the Enter keys, the OK and Cancel buttons and the close icon. A match
 * dismisses the dialog and then calls onConfirm; a mismatch shows an error toast and leaves the
 * dialog open. setCallback must be called before the user can act, because each exit path calls
 * the callback without a null check.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;

public class CustomerPasswordDialogFragment extends BaseDialogFragment {
    private ImageView closeIcon;
    private TextView nameView;
    private EditText passwordView;
    private Button cancelButton;
    private Button okButton;

    /**
     * Receives the confirm or cancel outcome. It is set only through setCallback and is not part
     * of the arguments bundle.
     */
    private PasswordCallback callback;

    /**
     * The customer goes into the arguments rather than a field so that onCreateDialog can read it
     * from getArguments under the same "sdkCustomer" key; the two keys must stay identical.
     */
    public static CustomerPasswordDialogFragment newInstance(SdkCustomer sdkCustomer) {

        Bundle args = new Bundle();
        args.putSerializable("sdkCustomer", sdkCustomer);
        CustomerPasswordDialogFragment fragment = new CustomerPasswordDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard from the password field before the window closes; the match
        // paths, the Cancel button and the close icon all go through this override.
        ClickGuard.hideKeyboard(passwordView);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or an outside touch lands here, not in the click listeners. A plain dismiss()
        // does not route through onCancel, so the buttons call callback.onCancel themselves and
        // each path reports once.
        callback.onCancel();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        final SdkCustomer sdkCustomer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_customer_password, null, false);
        closeIcon = view.findViewById(R.id.close_ib);
        nameView = view.findViewById(R.id.name_tv);
        passwordView = view.findViewById(R.id.password_tv);
        cancelButton = view.findViewById(R.id.cancel_btn);
        okButton = view.findViewById(R.id.ok_btn);
        passwordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The three confirm keys act like the OK button. Only ACTION_DOWN checks the
                // password, but ACTION_UP is consumed too, so one key press gives one check.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final String inputPassword = passwordView.getText().toString();
                        // Quotes, line breaks and all spaces are stripped before
                        // StringUtil2.normalize, so " 12 34\n" becomes "1234". The OK button
                        // applies the same cleaning, so both paths compare the same string.
                        final String password = StringUtil2.normalize(inputPassword.trim().replace("'","")
                                .replace("\"","").replace("\n","").replace("\r","").trim()
                                .replace(" ",""));
                        // An entry that is empty after cleaning is swallowed with no toast, unlike
                        // the OK button, which compares it anyway.
                        if (TextUtils.isEmpty(password)) {
                            return true;
                        }
                        // dismiss runs before onConfirm, so the keyboard is hidden and the dialog
                        // is gone when the caller continues.
                        if (sdkCustomer.getPassword().equals(password)) {
                            dismiss();
                            callback.onConfirm();
                        } else {
                            showToastRes(R.string.customer_password_error);
                        }
                    }
                    return true; // 吃掉这个事件
                }
                return false;
            }
        });
        // The header shows the customer's name and number separated by a slash.
        nameView.setText(sdkCustomer.getName() + "/" + sdkCustomer.getNumber());

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit close: dismiss does not trigger onCancel, so the cancel is reported
                // here.
                dismiss();
                callback.onCancel();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the close icon.
                dismiss();
                callback.onCancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same cleaning as the Enter path but has no empty check; an empty entry
                // goes to the comparison and normally ends in the error toast.
                final String password = StringUtil2.normalize(passwordView.getText().toString().trim().replace("'","")
                        .replace("\"","").replace("\n","").replace("\r","").trim()
                        .replace(" ",""));
                if (sdkCustomer.getPassword().equals(password)) {
                    dismiss();
                    callback.onConfirm();
                } else {
                    showToastRes(R.string.customer_password_error);
                }
            }
        });

        dialog.setContentView(view);

        // Focus the password field shortly after the dialog is shown
        passwordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isVisible guard skips focusing if the dialog was closed during the 150 ms
                // wait. Any existing text keeps the cursor at its end.
                if (isVisible()) {
                    passwordView.requestFocus();
                    if (passwordView.length() > 0)
                        passwordView.setSelection(passwordView.length());
                }
            }
        }, 150);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // The width comes from the dialog_width_auth dimension and the height wraps the content.
        // It is set in onResume, once the dialog window exists, and reapplied on every resume.
        window.setLayout(getDimenPixelSize(R.dimen.dialog_width_auth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    /**
     * The caller implements this. onConfirm fires only on a matching password; onCancel fires for
     * the close icon, the Cancel button or a dialog cancel.
     */
    public interface PasswordCallback {
        void onConfirm();

        void onCancel();
    }
}
