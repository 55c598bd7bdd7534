/*
 * Shows a small drop-down menu under an anchor view with two entries: one opens label printing and
 * the other opens the activity's settings. The content view and popup are built on the first show
 * and reused afterwards, and the showing flag blocks a second show while the menu is open. While
 * the popup is up the activity background is dimmed to half alpha. The dismiss listener clears the
 * flag and restores full alpha however the popup closes.
 */
package app.sale.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;

import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;

public class PrinterSettingPopup implements View.OnClickListener {
    private MainActivity activity;

    private CustomPopupWindow popupWindow;
    private View contentView;
    private boolean showing = false;

    public PrinterSettingPopup(MainActivity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        // The flag is cleared even when nothing was showing, so a later show is never blocked by a
        // stale value.
        if (popupWindow != null && showing) {
            popupWindow.dismiss();
        }

        showing = false;
    }

    public void show(View v) {
        if (showing) {
            return;
        }

        if (contentView == null) {
            contentView = LayoutInflater.from(v.getContext()).inflate(R.layout.pop_package_print_setting, null);

            TextView printSettingsTv = (TextView) contentView.findViewById(R.id.printer_setting_tv);
            TextView labelModelTv = (TextView) contentView.findViewById(R.id.label_mode_tv);

            printSettingsTv.setOnClickListener(this);
            labelModelTv.setOnClickListener(this);

            popupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showing = false;

                    activity.setBackgroundAlpha(1f);
                }
            });
        }

        // Outside touches are allowed to close the popup, which then runs the dismiss listener set
        // above.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        // The x offset centers a box 200dp wide under the anchor's middle; for example, a 400px
        // anchor with 200dp equal to 300px gives 200 - 150 = 50px.
        popupWindow.showAsDropDown(v, v.getWidth() / 2 - ResourceUtil.dipToPixels(200) / 2, 0);
        showing = true;
        activity.setBackgroundAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both entries close the menu before starting their screen, so the dim and the flag are
        // reset first.
        if (id == R.id.label_mode_tv) {
            {
                dismiss();
                ActivityLauncher.startLabelPrint(activity);
            }

        } else if (id == R.id.printer_setting_tv) {
            {
                dismiss();
                activity.openSettings();
            }

        }

    }
}
