/*
 * Shows a dialog where the cashier enters a revolving cash amount and can open the cash drawer.
 * The close and confirm buttons both store the inverse of the checkbox through
 * settings.AppSettings.setRevolving and send the listener an Intent carrying "revolvingAmount":
 * zero on close, the parsed input on confirm. The drawer button opens the drawer at once when the
 * logged-in cashier has the permission checked by hasAuth. Otherwise it shows AuthDialogFragment,
 * and the drawer opens only from its onVerified callback. onResume sizes the dialog window each
 * time it resumes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import config.AppSettings;
import app.config.RamStatic;
import app.log.PrinterManager;


import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;

/**
 * <p>
 * 主要功能:回找金额钱箱输入
 */

public class RevolvingInputFragment extends BaseDialogFragment {

    private Button confirmBtn;
    private Button openCashBtn;
    private CheckBox checkBox;
    private EditText moneyEt;
    private ImageView closeIb;

    /**
     * Switches PrinterManager to the NullPrinter instance before calling openCashDrawer on it.
     */
    public void openCashDrawer() {
        PrinterManager.getInstance().setPrinter(NullPrinter.getInstance());
        PrinterManager.getInstance().openCashDrawer();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_revolving, null, false);
        closeIb = (ImageView) view.findViewById(R.id.close_ib);
        moneyEt = (EditText) view.findViewById(R.id.money_et);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        openCashBtn = (Button) view.findViewById(R.id.open_cash_btn);

        // The checkbox always starts unchecked, so closing or confirming without touching it
        // stores setRevolving(true).
        checkBox.setChecked(false);

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing at all, including not dismissing the
                // dialog.
                if (listener != null) {
                    settings.AppSettings.setRevolving(!checkBox.isChecked());
                    Intent intent = new Intent();
                    // Closing sends BigDecimal.ZERO whatever was typed into moneyEt.
                    intent.putExtra("revolvingAmount", BigDecimal.ZERO);
                    listener.onResult(intent);
                    dismiss();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    settings.AppSettings.setRevolving(!checkBox.isChecked());
                    // Only confirm also writes enableScaleSwitch, using the same inverted checkbox
                    // value.
                    AppSettings.enableScaleSwitch = !checkBox.isChecked();
                    String moneyInput = moneyEt.getText().toString().trim();
                    Intent intent = new Intent();
                    // The trimmed text is passed to AmountUtils.parseDecimalOrZero, and its result
                    // is the amount sent to the listener.
                    intent.putExtra("revolvingAmount", AmountUtils.parseDecimalOrZero(moneyInput));
                    listener.onResult(intent);
                    dismiss();
                }
            }
        });

        openCashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same permission id is given to hasAuth and to
                // AuthDialogFragment.newInstance, so the authorising cashier is checked for the
                // permission the current one lacks.
                if (RamStatic.cashierData.getLoginCashier().hasAuth(1356752315528154852L)) {
                    openCashDrawer();
                } else {
                    // 当前登录人员没有开钱箱权限  需要有权限的人员进行授权 进而开钱箱
                    AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1356752315528154852L);
                    dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier sdkCashier) {
                            //授权完成
                            openCashDrawer();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialogFragment.showInFragment(RevolvingInputFragment.this);
                }
            }
        });
        dialog.setContentView(view);

        return dialog;
    }

    public static final RevolvingInputFragment newInstance() {
        return new RevolvingInputFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard from the amount field before the base class handles the dismissal.
        ClickGuard.hideKeyboard(moneyEt);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is only read here after super.onResume, where the dialog created in
        // onCreateDialog exists; the width comes from dialog_width_revolve and the height wraps
        // the content.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setLayout(getDimenPixelSize(R.dimen.dialog_width_revolve), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
