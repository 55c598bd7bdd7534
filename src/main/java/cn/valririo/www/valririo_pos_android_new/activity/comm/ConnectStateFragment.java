/*
 * Shows a screen that sums up device connection problems in one line of text and blinks two
 * warning icons. When the view is created, it binds the views, registers on the event bus, starts
 * the animations and builds the text from the shared RamStatic.deviceEvents list. Each DeviceEvent
 * posted on the bus rebuilds the text on the UI thread, but only while the fragment is resumed.
 * Both buttons leave through the activity's back handling.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.squareup.otto.Subscribe;

import app.config.RamStatic;

import app.printer2.KitchenNetPrinter;

import log.Logger2;

public class ConnectStateFragment extends BaseFragment {
    @BindView(R.id.msg_tv)
    TextView msgTv;

    @BindView(R.id.ok_btn)
    Button okBtn;

    @BindView(R.id.device_error_iv)
    ImageView deviceErrorIv;

    @BindView(R.id.disconnect_iv)
    ImageView disconnectIv;

    public ConnectStateFragment() {
        animType = 1;
    }

    /**
     * Each icon fades from opaque to transparent and back without end: the disconnect icon takes
     * 500 ms each way and the device error icon takes 1000 ms.
     */
    private void startBlinkAnimations() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(
                1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        disconnectIv.startAnimation(alphaAnimation);

        // A second animation object lets the two icons blink at their own rates.
        alphaAnimation = new AlphaAnimation(
                1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        deviceErrorIv.startAnimation(alphaAnimation);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_connect_state, container, false);
        // Binding must come first because the blink animations and the status text both use the
        // bound views.
        ButterKnife.bind(this, rootView);
        registerBus();
        startBlinkAnimations();
        refreshStatusText();
        return rootView;
    }

    public static ConnectStateFragment newInstance() {
        return new ConnectStateFragment();
    }

    /**
     * Appends "name message, " for each problem found. A device 0 event of any type except 1 adds
     * its show name, a message and a comma. If the name is the kitchen printer name, the event's
     * index is added to it. For example, kitchen printer index 2 with type 3 and no msg gives the
     * kitchen name, then "2", then the printer_part_disconnect text, then ", ".
     */
    private void refreshStatusText() {
        StringBuilder sb = new StringBuilder(64);

        boolean ok = true;
        // The size is read once and the shared list is read by index.
        int size = RamStatic.deviceEvents.size();
        // The label lets the network error case below stop the scan of the whole list, not just
        // the switch.
        events:
        for (int i = 0; i < size; i++) {
            DeviceEvent deviceEvent = RamStatic.deviceEvents.get(i);
            switch (deviceEvent.getDevice()) {
                case 0:
                    switch (deviceEvent.getType()) {
                        case 1:
                            break;
                        default:
                            String showName = deviceEvent.getShowName();
                            if (KitchenNetPrinter.KITCHEN_PRINTER_NAME.equals(showName)) {
                                showName += deviceEvent.getIndex();
                            }
                            sb.append(showName);
                            String msg = deviceEvent.getMsg();
                            // Default texts are filled in only for type 4 (disabled) and type 3
                            // (disconnected).
                            if (msg == null) {
                                if (deviceEvent.getType() == 4) {
                                    msg = getString(R.string.printer_part_disable);
                                } else if (deviceEvent.getType() == 3) {
                                    msg = getString(R.string.printer_part_disconnect);
                                }
                            }

                            sb.append(msg);
                            sb.append(", ");

                            ok = false;
                            break;
                    }

                    break;
                // For device 5, type 5 adds the LAN text and type 3 adds the network error text.
                // Other types add nothing.
                case 5:
                    switch (deviceEvent.getType()) {
                        case 5:
                            sb.append(getString(R.string.net_lan));
                            sb.append(", ");
                            ok = false;
                            break;
                        case 3:
                            sb.append(getString(R.string.net_error));
                            sb.append(", ");
                            // 网络异常时不再检查其余设备
                            ok = false;
                            break events;
                    }

                    break;
                default:
                    break;
            }
        }
        Logger2.info("sb = " + sb);

        // ok stays true if the list is empty or if every event was either a device 0 type 1 or a
        // device that is not checked.
        if (ok) {
            msgTv.setText(R.string.net_ok);
        } else {
            // Every entry that sets ok to false ends with ", ", so deleting the last two
            // characters removes the trailing separator.
            if (sb.length() > 0) {
                sb.delete(sb.length() - 2, sb.length());
            }
            msgTv.setText(sb.toString());
        }
    }


    @OnClick({R.id.ok_btn, R.id.close_ib})
    public void onClick() {
        // Both the OK and close buttons route here.
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        // The rebuild touches views, so it is posted to the UI thread. The event argument itself
        // is not read, because the full shared list is scanned again. resumed is checked when the
        // runnable runs, so a paused fragment skips the update.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    refreshStatusText();
                }
            }
        });
    }
}
