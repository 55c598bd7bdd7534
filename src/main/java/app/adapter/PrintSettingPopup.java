/*
 * Shows a two-item popup menu below an anchor view: one item opens the activity's settings, the
 * other starts the package label printing screen. The view and window are built on the first show
 * and reused after that. While the popup is open, the activity background is dimmed to 0.5, and
 * the dismiss listener sets it back to 1.
 */
package app.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;

public class PrintSettingPopup implements View.OnClickListener {
    private MainActivity activity;
    private CustomPopupWindow popupWindow;
    /**
     * Cleared by both dismiss() and the window's dismiss listener, so the flag also resets when an
     * outside tap closes the window directly.
     */
    private boolean showing = false;
    private View contentView;

    public PrintSettingPopup(MainActivity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        if (popupWindow != null && showing) {
            popupWindow.dismiss();
        }

        showing = false;
    }

    public void show(View view) {
        // Stops a second show from stacking another dim or re-anchoring the open window.
        if (showing) {
            return;
        }

        // Built only once, so the click listeners and the dismiss listener are attached a single
        // time.
        if (contentView == null) {
            contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.pop_package_print_setting, null);
            TextView printer_setting_tv = contentView.findViewById(R.id.printer_setting_tv);
            TextView label_mode_tv = contentView.findViewById(R.id.label_mode_tv);

            printer_setting_tv.setOnClickListener(this);
            label_mode_tv.setOnClickListener(this);

            popupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showing = false;
                    PrintSettingPopup.this.activity.setBackgroundAlpha(1f);
                }
            });
        }

        // Uses a transparent background together with outside-touchable, which lets a tap outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // Center the popup horizontally below the anchor view
        popupWindow.showAsDropDown(view, view.getWidth() / 2 - ResourceUtil.dipToPixels(200) / 2, 0);
        showing = true;
        activity.setBackgroundAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        // Each item dismisses the popup first, which restores full background alpha before the
        // next screen opens.
        if (i == R.id.printer_setting_tv) {
            dismiss();
            activity.openSettings();
        } else if (i == R.id.label_mode_tv) {
            dismiss();
            ActivityLauncher.startPackagePrintLabel(activity);
        }
    }
}
