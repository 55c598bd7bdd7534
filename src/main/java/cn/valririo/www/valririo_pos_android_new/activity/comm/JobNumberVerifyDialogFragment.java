/*
 * Shows a password check for the cashier who is currently logged in: the job number field is
 * filled from RamStatic's login cashier and locked, and only the password is typed. Pressing OK,
 * or Enter in the password field, runs verifyCashier, which looks for an enabled cashier whose job
 * number and password both match. On a match the dialog closes and the listener gets that cashier.
 * Cancel, the close icon and a back-key cancel all report onCancel instead. setListener must be
 * called before the dialog is shown, because every handler calls the listener without a null
 * check.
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

import app.config.RamStatic;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCashier;

import java.util.ArrayList;

import log.Logger2;

import app.db.CashierDao;

public class JobNumberVerifyDialogFragment extends BaseDialogFragment {
    private EditText jobNumberEdit;
    private EditText passwordEdit;
    private Button okButton;
    private Button cancelButton;
    private ImageView closeImage;
    /**
     * Receives the outcome: onCashierVerified on a match, onCancel on any way of closing without
     * one. It is only assigned through setListener.
     */
    private CashierVerifyListener listener2;

    public JobNumberVerifyDialogFragment() {
    }

    /**
     * The arguments bundle is empty; it is attached only so the fragment has arguments when the
     * system recreates it.
     */
    public static JobNumberVerifyDialogFragment newInstance() {
        JobNumberVerifyDialogFragment dialogFragment = new JobNumberVerifyDialogFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_job_number_verify, null, false);

        jobNumberEdit = (EditText) view.findViewById(R.id.job_number_tv);
        passwordEdit = (EditText) view.findViewById(R.id.password_tv);
        okButton = (Button) view.findViewById(R.id.ok_btn);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        closeImage = (ImageView) view.findViewById(R.id.close_ib);

        // Enter, numpad Enter and D-pad center in the password field act as a tap on OK, so a
        // hardware keyboard can confirm without touching the screen.
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    // Only the key-down triggers the click. Acting on both down and up would run
                    // verification twice per key press.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        okButton.performClick();
                    }

                    // The matching key-up is consumed too, so it does not reach any other handler.
                    return true;
                }

                return false;
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means verifyCashier has already shown the reason as a toast, so
                // the dialog stays open for another try.
                SdkCashier sdkCashier = verifyCashier();
                if (sdkCashier != null) {
                    dismissAllowingStateLoss();
                    listener2.onCashierVerified(sdkCashier);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                listener2.onCancel();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                listener2.onCancel();
            }
        });
        // The login cashier's job number is shown but cannot be edited. The check can therefore
        // only confirm that same cashier's password.
        jobNumberEdit.setText(RamStatic.cashierData.getLoginCashier().getJobNumber());
        jobNumberEdit.setEnabled(false);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the window to a fixed width from resources and a wrap-content height. It runs on
        // every resume, after the window exists.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_auth), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opens the soft keyboard on the password field each time the dialog resumes.
        ClickGuard.showKeyboard(passwordEdit);
    }

    /**
     * Empty fields stop the check early with their own toast: the job number is checked first,
     * then the password. Otherwise it goes through the enabled cashiers in query order and returns
     * the first one whose job number and password both equal the typed strings exactly. If there
     * are no enabled cashiers or no match, it shows one combined error toast and returns null.
     */
    private SdkCashier verifyCashier() {
        String jobNumber = jobNumberEdit.getText() == null ? null : jobNumberEdit.getText().toString();
        String password = passwordEdit.getText() == null ? null : passwordEdit.getText().toString();

        if (jobNumber == null || jobNumber.equals("")) {
            showToastRes(R.string.not_input_cashier);
            return null;
        }

        if (password == null || password.equals("")) {
            showToastRes(R.string.not_input_password);
            return null;
        }

        // Only rows with enable set to "1" are candidates, so a disabled cashier's password never
        // passes.
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("enable=?", new String[]{"1"});
        if (sdkCashiers.size() > 0) {
            for (SdkCashier sdkCashier : sdkCashiers) {
                Logger2.debug("sdkCashier = " + sdkCashier.getName() + ", jobNumber = " + sdkCashier.getJobNumber());
                if (sdkCashier.getJobNumber().equals(jobNumber) && sdkCashier.getPassword().equals(password)) {
                    return sdkCashier;
                }
            }
        }
        showToastRes(R.string.cashier_password_error);
        return null;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Hides the keyboard before the dialog goes away, so it does not stay open over the screen
        // underneath.
        ClickGuard.hideKeyboard(passwordEdit);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on a back press or an outside touch. The listener hears onCancel just as it does
        // from the buttons.
        listener2.onCancel();
        super.onCancel(dialog);
    }

    public void setListener(CashierVerifyListener listener) {
        this.listener2 = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * onCashierVerified gets the matched cashier record; onCancel takes no arguments.
     */
    public interface CashierVerifyListener {
        void onCashierVerified(SdkCashier print);

        void onCancel();
    }

}
