/*
 * Authorisation dialog. newInstance stores the required uid, an optional message and an optional
 * title in the arguments, and setters add the threshold, allowEmpty and the callback. OK, or Enter
 * on the password field, runs verifyCashier over the enabled cashiers, and for the first cashier
 * matching job number and password, hasAuth decides by uid. On success the dialog closes and the
 * callback gets the cashier through onVerified. The cancel button, the close icon and a system
 * cancel each call onCancel once, and the soft keyboard opens on the job number field when the
 * dialog resumes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.math.BigDecimal;

import app.db.CashierDao;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCashier;

/**
 * Asks another cashier (job number and password) to authorise an action the logged-in cashier may
 * not do. authUid -1 accepts any enabled cashier; 222220/222221 need back-office/front-desk
 * authority; 222222/222223 check the cashier's lowest discount/lowest price against the threshold;
 * any other uid must be one of the cashier's auths.
 */
public class AuthDialogFragment extends BaseDialogFragment {
    /**
     * Argument keys; values stored under them survive recreation of the fragment together with its
     * arguments.
     */
    private static final String ARG_AUTH_UID = "authUid";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";

    private EditText jobNumberEdit;
    private EditText passwordEdit;
    /**
     * Not kept in the arguments; null means results reach no one.
     */
    private AuthCallback callback;
    /**
     * Null makes the 222222 and 222223 checks pass for any cashier.
     */
    private BigDecimal threshold;
    /**
     * False by default, so an empty password is refused with a toast.
     */
    private boolean allowEmpty;

    public static AuthDialogFragment newInstance(long authUid) {
        return newInstance(authUid, null, null);
    }

    /**
     * Only the uid, message and title are stored here; the other settings come from setters on the
     * returned instance.
     */
    public static AuthDialogFragment newInstance(long authUid, String message, String title) {
        AuthDialogFragment fragment = new AuthDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_AUTH_UID, authUid);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static AuthDialogFragment newInstanceWithMsg(long authUid, String message, String title) {
        return newInstance(authUid, message, title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_auth, null, false);
        jobNumberEdit = view.findViewById(R.id.job_number_tv);
        passwordEdit = view.findViewById(R.id.password_tv);
        final View okButton = view.findViewById(R.id.ok_btn);
        // Relies on arguments set by newInstance; an empty title keeps the layout's own text.
        String title = getArguments().getString(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title_tv)).setText(title);
        }
        String message = getArguments().getString(ARG_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            TextView messageText = view.findViewById(R.id.msg_tv);
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }

        // Enter, numpad Enter and D-pad centre on the password field act as OK on key down;
        // returning true for the key up as well keeps the key from reaching other handlers.
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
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
                // A null cashier means a toast was already shown, so the dialog stays open for
                // another try.
                SdkCashier cashier = verifyCashier();
                if (cashier != null) {
                    // The dialog is closed before the callback runs.
                    dismissAllowingStateLoss();
                    if (callback != null) {
                        callback.onVerified(cashier);
                    }
                }
            }
        });
        // Cancel and the close icon share this path; dismissAllowingStateLoss does not fire
        // onCancel(DialogInterface), so the callback is told only once.
        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        view.findViewById(R.id.cancel_btn).setOnClickListener(cancelClick);
        view.findViewById(R.id.close_ib).setOnClickListener(cancelClick);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized here because the dialog window exists once the dialog is shown; the height follows
        // the content.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_auth), ViewGroup.LayoutParams.WRAP_CONTENT);
        ClickGuard.showKeyboard(jobNumberEdit);
    }

    private SdkCashier verifyCashier() {
        // A null Editable reads as null, which the empty check below refuses.
        String jobNumber = jobNumberEdit.getText() == null ? null : jobNumberEdit.getText().toString();
        String password = passwordEdit.getText() == null ? null : passwordEdit.getText().toString();
        if (TextUtils.isEmpty(jobNumber)) {
            showToastRes(R.string.not_input_cashier);
            return null;
        }
        if (!allowEmpty && TextUtils.isEmpty(password)) {
            showToastRes(R.string.not_input_password);
            return null;
        }
        // Only cashiers with enable 1 are searched. The first match on both job number and
        // password decides, so a matching cashier without authority ends the search with
        // has_no_auth instead of others being tried.
        for (SdkCashier cashier : CashierDao.getInstance().query("enable=?", new String[]{"1"})) {
            // With allowEmpty and nothing typed, password is the empty string and matches a
            // cashier whose stored password is empty.
            if (jobNumber.equals(cashier.getJobNumber()) && password.equals(cashier.getPassword())) {
                if (hasAuth(cashier)) {
                    return cashier;
                }
                showToastRes(R.string.has_no_auth);
                return null;
            }
        }
        showToastRes(R.string.cashier_password_error);
        return null;
    }

    private boolean hasAuth(SdkCashier cashier) {
        // For 222222 with threshold 80, a cashier whose lowest discount is 70 passes and one at 90
        // fails. For 222223 with threshold 20, a lowest price of 30 passes, 10 fails, and a
        // cashier with no lowest price passes.
        long authUid = getArguments().getLong(ARG_AUTH_UID);
        if (authUid == -1L) {
            return true;
        } else if (authUid == 222220L) {
            return cashier.getAuthBackend() == 1;
        } else if (authUid == 222221L) {
            return cashier.getAuthFrontend() == 1;
        } else if (authUid == 222222L) {
            return threshold == null || new BigDecimal(cashier.getLowestDiscount()).compareTo(threshold) <= 0;
        } else if (authUid == 222223L) {
            return threshold == null || cashier.getLowestPrice() == null || threshold.compareTo(cashier.getLowestPrice()) <= 0;
        }
        // Any other uid, including 0 when no uid was stored, is looked up among the cashier's own
        // auths.
        return cashier.hasAuth(authUid);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The keyboard is hidden from passwordEdit before dismissing so it does not stay up over
        // the screen below.
        ClickGuard.hideKeyboard(passwordEdit);
        super.dismissAllowingStateLoss();
    }

    /**
     * Runs for a system cancel such as the back key, which does not go through the buttons above.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancel();
        }
        super.onCancel(dialog);
    }

    /** The discount percent (222222) or the amount taken off (222223) the authorising cashier must be allowed. */
    public void setThreshold(BigDecimal threshold) {
        this.threshold = threshold;
    }

    /**
     * Sets the threshold for every uid, unlike setRemainAmount.
     */
    public void setAmount(BigDecimal amount) {
        setThreshold(amount);
    }

    /** The amount the discount takes off the original: the threshold of the lowest-price check (222223). */
    public void setRemainAmount(BigDecimal amount) {
        // For any other uid the call is ignored and the threshold stays as it was.
        if (getArguments().getLong(ARG_AUTH_UID) == 222223L) {
            setThreshold(amount);
        }
    }

    /** The new price that the lowest-price check (222223) compares with the cashier's lowest price. */
    public void setDiscount(BigDecimal newPrice) {
        // Goes through setRemainAmount, so it has an effect only for 222223.
        setRemainAmount(newPrice);
    }

    /** Lets a cashier whose password is empty authorise without typing one. */
    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    /**
     * setAuthValue and setCheckValue both set the threshold for any uid.
     */
    public void setAuthValue(BigDecimal value) {
        setThreshold(value);
    }

    public void setCheckValue(BigDecimal value) {
        setThreshold(value);
    }

    /**
     * Only one callback is kept; each of the set...Callback and set...Listener names replaces it.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setAuthCallback(AuthCallback callback) {
        setCallback(callback);
    }

    public void setAuthListener(AuthCallback callback) {
        setCallback(callback);
    }

    public void setOnAuthListener(AuthCallback callback) {
        setCallback(callback);
    }

    public void showInActivity(FragmentActivity parent) {
        // Added with the class name as tag; commitAllowingStateLoss does not throw after the
        // activity saved its state, but a dialog added then is not restored.
        parent.getSupportFragmentManager().beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    public void show(FragmentActivity parent) {
        showInActivity(parent);
    }

    public void show(Fragment parent) {
        showInFragment(parent);
    }

    public void showDialog(FragmentActivity parent) {
        showInActivity(parent);
    }

    /**
     * Callers override one of the success names; each default hands on to the next, so the one
     * overridden is reached.
     */
    public interface AuthCallback {
        /**
         * The dialog calls only onVerified; the chain ends at onSuccess, which does nothing.
         */
        default void onVerified(SdkCashier cashier) {
            onAuthSuccess(cashier);
        }

        default void onAuthSuccess(SdkCashier cashier) {
            onAuthorized(cashier);
        }

        default void onAuthorized(SdkCashier cashier) {
            onPass(cashier);
        }

        default void onPass(SdkCashier cashier) {
            onSuccess(cashier);
        }

        default void onSuccess(SdkCashier cashier) {
        }

        /**
         * As the only abstract method, it lets a lambda implement the interface, handling cancel
         * and leaving success to the default no-op.
         */
        void onCancel();
    }

    /**
     * Same contract under another name; an AuthListener can be passed wherever an AuthCallback is
     * taken.
     */
    public interface AuthListener extends AuthCallback {
    }
}
