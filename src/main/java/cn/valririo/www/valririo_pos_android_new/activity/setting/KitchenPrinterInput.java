/*
 * Edits one kitchen printer's IP address and a use-DSP flag within the settings screen.
 * onCreateView reads uid, ip and use-dsp from the fragment arguments and prefills the field,
 * falling back to the device's network prefix when no IP was passed. The test button validates the
 * text and sends a rate-limited test print through PrintConfig.printManager. onBackPressed either
 * blocks with a toast for a bad address or posts a SettingEvent carrying uid, IP and flag on the
 * Otto bus, so edits leave this screen only on back navigation.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import app.config.PrintConfig;

import log.Logger2;

import settings.AppSettings;

public class KitchenPrinterInput extends SettingFragment {

    @BindView(R.id.ip_et)
    EditText ipEt;
    @BindView(R.id.test_btn)
    Button testBtn;
    @BindView(R.id.use_dsp_cb)
    CheckBox useDspCb;

    private long uid;
    /**
     * Prefix put in the field when no IP was passed; it stays empty otherwise, and onBackPressed
     * treats text equal to it as no IP.
     */
    private String defaultIp = "";
    /**
     * Time in ms of the last accepted test print; starting at 0 lets the first test through at
     * once.
     */
    private long lastTestTime = 0;

    public KitchenPrinterInput() {
        animType = 3;
    }

    @Override
    public boolean onBackPressed() {
        Logger2.info("KitchenPrinterInput onBackPressed");
        String ip = ipEt.getText().toString();

        // An empty field and the untouched prefix both skip validation, so the user can leave
        // without entering an address; only non-empty, changed text failing ClickGuard.isValidIp
        // is rejected.
        if (!StringUtil2.isEmpty(ip) && !ip.equals(defaultIp) && !ClickGuard.isValidIp(ip)) {
            showToastRes(R.string.input_ip_error);
            return true;
        } else {
            SettingEvent settingEvent = new SettingEvent();
            settingEvent.setType(17);
            settingEvent.setUid(uid);
            // An untouched prefilled prefix counts as no IP
            settingEvent.setValueString(ip.equals(defaultIp) ? "" : ip);
            Logger2.info("KitchenPrinterInput uid = " + uid);
            Logger2.info("KitchenPrinterInput ip = " + (ip.equals(defaultIp) ? "" : ip));
            settingEvent.setValueBoolean(this.useDspCb.isChecked());
            BusProvider.getInstance().post(settingEvent);
            return false;
        }
    }

    @OnClick({R.id.test_btn})
    public void onClick(View v) {
        String ip = ipEt.getText().toString();
        if (v.getId() == R.id.test_btn) {
            // Runs on every test press, even when the IP then fails validation.
            config.AppSettings.reloadSettings();
            if (!ip.equals("") && ClickGuard.isValidIp(ip)) {
                // Allow at most one test print every 3 seconds
                if (System.currentTimeMillis() - lastTestTime > 3000) {
                    lastTestTime = System.currentTimeMillis();
                    PrintConfig.printManager.testPrint(ip, 0);
                } else {
                    // Reached when 3000 ms or less have passed, e.g. a press 2000 ms or exactly
                    // 3000 ms after the last print; lastTestTime is not updated here, so the
                    // window still counts from the earlier print.
                    showToastRes(R.string.print_test_warning);
                }
            } else {
                showToastRes(R.string.input_ip_error);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_kitchen_printer_editor, container, false);
        ButterKnife.bind(this, rootView);
        SettingActivity settingActivity = (SettingActivity) getActivity();
        settingActivity.showReturnButton();

        // getArguments() must be non-null here; uid is only stored and echoed back in the
        // SettingEvent.
        uid = getArguments().getLong("uid");
        String ip = getArguments().getString("ip");
        boolean useDsp = getArguments().getBoolean("use-dsp");

        if (!StringUtil2.isEmpty(ip)) {
            ipEt.setText(ip);
        } else {
            // Prefill with the local network prefix, e.g. "192.168.1."
            String tempIp = ClickGuard.getLocalIp();
            if (!StringUtil2.isEmpty(tempIp)) {
                defaultIp = tempIp.substring(0, tempIp.lastIndexOf(".") + 1);
            } else {
                defaultIp = getString(R.string.default_input_ip);
            }
            ipEt.setText(defaultIp);
        }

        // Puts the cursor after the prefilled text so typing continues the address.
        if (ipEt.length() > 0) {
            ipEt.setSelection(ipEt.length());
        }

        // The state is set before the listener is attached, so restoring a saved true does not pop
        // the warning dialog.
        useDspCb.setChecked(useDsp);
        useDspCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box only shows a notice with no cancel button; the callbacks do
                    // nothing, so the box stays checked whatever the user taps.
                    WarningDialogFragment fragment = WarningDialogFragment.withTitleAndMessageRes(R.string.hint, R.string.use_kitchen_dsp_hint);
                    fragment.setHideCancel(true);
                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancelled() {}

                        @Override
                        public void onConfirmed() {}

                        @Override
                        public void onResult(Intent data) {}
                    });
                    fragment.show(KitchenPrinterInput.this);
                }
            }
        });

        ClickGuard.showKeyboard(ipEt);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while ipEt is still attached, before the superclass tears the view
        // down.
        ClickGuard.hideKeyboard(ipEt);
        super.onDestroyView();
    }

    @Override
    public void onBackStackPopped() {}
}
