/*
 * Shows a full-screen dialog with two checkboxes that mirror values in AppSettings. onCreateDialog
 * inflates the layout, binds its views and loads the stored values into the checkboxes. The boxes
 * have no listeners of their own, so toggling them changes nothing until the dialog is dismissed.
 * At that point onDismiss writes both values back and notifies the inherited listener if one is
 * set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import settings.AppSettings;
import log.Logger2;

public class VerificationSettingFragment extends BaseDialogFragment {
    public VerificationSettingFragment() {}

    @BindView(R.id.close_ib)
    ImageButton closeIb;
    @BindView(R.id.title_rl)
    RelativeLayout titleRl;

    @BindView(R.id.verification_default_cb)
    CheckBox verificationDefaultCb;

    @BindView(R.id.weborder_auto_verification_cb)
    CheckBox weborderAutoVerificationCb;


    /**
     * Must run after ButterKnife.bind, because the checkbox fields are null until then.
     */
    private void loadSettings() {
        weborderAutoVerificationCb.setChecked(AppSettings.isWebOrderAutoVerification());
        verificationDefaultCb.setChecked(AppSettings.isVerificationDefaultHandInput());
    }

    /**
     * Writes the current checkbox states back whether or not the user changed them.
     */
    private void saveSettings() {
        AppSettings.setWebOrderAutoVerification(weborderAutoVerificationCb.isChecked());
        AppSettings.setVerificationDefaultHandInput(verificationDefaultCb.isChecked());
    }

    /**
     * The id check repeats the annotation's filter. Dismissing here leads to onDismiss, which
     * saves the settings.
     */
    @OnClick({R.id.close_ib})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_ib) {
            VerificationSettingFragment.this.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_verification_setting, null, false);
        // Binding fills the @BindView fields and wires close_ib to onClick, which is why
        // loadSettings must come after it.
        ButterKnife.bind(this, view);
        loadSettings();
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A fully transparent window background means no default dialog colour shows around or
        // behind the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.WindowAnimation2;
        // MATCH_PARENT in both directions, together with FLAG_FULLSCREEN, makes the dialog cover
        // the whole window instead of wrapping its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger2.info("chl", "Dismiss!!!!!");
        // Saving runs on every path that reaches onDismiss, so there is no way to close the dialog
        // that discards checkbox changes.
        saveSettings();

        if (listener != null) listener.onCancelled();
    }

    public static VerificationSettingFragment newInstance() {
        return new VerificationSettingFragment();
    }
}
