/*
 * Ties UsbPrinterAddActivity's fields to its title, back, remove, list and search views. Clicks on
 * the back, remove and search-device views all go to the one onViewClicked(View) method. Each of
 * those three views is also kept in a field of its own so that unbind can detach its listener.
 * unbind clears the six view fields, drops the three listeners and may run only once; a second
 * call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.usb_printer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class UsbPrinterAddActivity_ViewBinding implements Unbinder {
    private UsbPrinterAddActivity target;

    private View backView;
    private View removeView;
    private View searchDeviceView;

    @UiThread
    public UsbPrinterAddActivity_ViewBinding(final UsbPrinterAddActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", AutofitTextView.class);
        // The view is found once and used twice: untyped for the click listener and cast below for
        // the field. The description names both field and method so a missing id reports each use.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners pass the clicked view, so the activity has to tell back,
                // remove and search apart by the view's id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_tv, "field 'removeTv' and method 'onViewClicked'");
        target.removeTv = Utils.castView(view, R.id.remove_tv, "field 'removeTv'", TextView.class);
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.search_device_ll, "field 'searchDeviceLl' and method 'onViewClicked'");
        target.searchDeviceLl = Utils.castView(view, R.id.search_device_ll, "field 'searchDeviceLl'", LinearLayout.class);
        searchDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UsbPrinterAddActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.backTv = null;
        target.removeTv = null;
        target.titleRl = null;
        target.listView = null;
        target.searchDeviceLl = null;

        // Each listener holds the activity; clearing it means a late click on a still-shown view
        // cannot reach an activity whose fields are now null.
        backView.setOnClickListener(null);
        backView = null;
        removeView.setOnClickListener(null);
        removeView = null;
        searchDeviceView.setOnClickListener(null);
        searchDeviceView = null;
    }
}
