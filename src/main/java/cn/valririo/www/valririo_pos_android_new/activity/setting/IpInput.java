/*
 * A settings fragment for entering a printer IP address, created through newInstance with a uid, a
 * stored IP and a device type. When there is no stored IP, the field is prefilled with the local
 * network prefix or a default string. For device types 0 and 1, a test button sends a test print,
 * limited to one every three seconds. On back, the entry is checked; a valid entry is posted as a
 * type 12 SettingEvent. A bare prefix counts as empty.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import app.log.PrinterManager;

public class IpInput extends SettingFragment {
    @BindView(R.id.ip_et)
    EditText ipEt;
    @BindView(R.id.test_btn)
    Button testBtn;

    private long uid;
    /**
     * This holds the text prefilled when no IP was stored. handleBackPressed compares against it,
     * so an unchanged prefix is saved as an empty value and skips validation.
     */
    private String ipPrefix;
    private int deviceType;

    /**
     * This is the time of the last test print, used to throttle repeated test clicks.
     */
    private long lastTestTime;

    public IpInput() {
        ipPrefix = "";
        deviceType = 0;
        lastTestTime = 0;
        animType = 3;
    }

    /**
     * The values go into the arguments Bundle and are read back in onCreateView, so they survive
     * fragment recreation.
     */
    public static IpInput newInstance(long uid, String ip, int deviceType) {
        IpInput createCustomerDialogFragment = new IpInput();
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("ip", ip);
        args.putInt("deviceType", deviceType);
        createCustomerDialogFragment.setArguments(args);
        return createCustomerDialogFragment;
    }

    @OnClick({ R.id.test_btn })
    public void onClick(View v) {
        final String testIp = ipEt.getText().toString();
        int i = v.getId();
        if (i == R.id.test_btn) {
            // An empty or badly formed IP shows an error and sends nothing.
            if (testIp.equals("") || !ClickGuard.isValidIp(testIp))
                showToastRes(R.string.input_ip_error);
            else
                if (System.currentTimeMillis() - lastTestTime > 3 * 1000) {
                    lastTestTime = System.currentTimeMillis();
                    // Device type 1 maps to printer type 1; every other type uses 0.
                    int printerType = deviceType == 1 ? 1 : 0;
                    PrinterManager.getInstance().testPrint(testIp, printerType);
                } else {
                    showToastRes(R.string.print_test_warning);
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_ip_input, container, false);
        ButterKnife.bind(this, rootView);

        ((SettingActivity) getActivity()).showReturnButton();

        uid = getArguments().getLong("uid");
        String ip = getArguments().getString("ip");
        deviceType = getArguments().getInt("deviceType");

        // 数字键盘输入
        ipEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        if (!StringUtil2.isEmpty(ip) ) {
            ipEt.setText(ip);
        } else {
            String printIp = ClickGuard.getLocalIp();
            if (!StringUtil2.isEmpty(printIp)) {
                ipPrefix = printIp.substring(0, printIp.lastIndexOf(".") + 1);
            } else {
                ipPrefix = getString(R.string.default_input_ip);
            }
            ipEt.setText(ipPrefix);
        }

        // The cursor moves to the end of the prefilled text so typing appends to it.
        if (ipEt.length() > 0) {
            ipEt.setSelection(ipEt.length());
        }

        // The test button appears only for device types 0 and 1, which match the two printer types
        // that testPrint receives.
        if (deviceType == 0 || deviceType == 1)
            testBtn.setVisibility(View.VISIBLE);
        else
            testBtn.setVisibility(View.GONE);

        ClickGuard.showKeyboard(ipEt);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while ipEt is still bound, before the base class tears the view
        // down.
        ClickGuard.hideKeyboard(ipEt);

        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed() {
        String ip = ipEt.getText().toString();
        // Returning true consumes the back press and keeps the screen open. This happens only for
        // non-empty text that is neither the untouched prefix nor a valid IP.
        if (!StringUtil2.isEmpty(ip) && !ip.equals(ipPrefix) && !ClickGuard.isValidIp(ip))  {
            showToastRes(R.string.input_ip_error);

            return true;
        } else {
            SettingEvent event = new SettingEvent();
            event.setType(12);
            event.setUid(uid);
            // An untouched prefix is saved as an empty string, so no partial address is stored.
            event.setValueString(ip.equals(ipPrefix) ? "" : ip);
            BusProvider.getInstance().post(event);
            return false;
        }
    }

    /**
     * This has no close behaviour; all saving happens in handleBackPressed.
     */
    @Override
    public void notifyClose() {

    }
}
