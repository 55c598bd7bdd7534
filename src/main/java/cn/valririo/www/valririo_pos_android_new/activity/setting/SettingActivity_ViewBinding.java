/*
 * Connects a SettingActivity to its layout: the constructor looks up each required view by id,
 * casts it into the activity's fields, and routes clicks on four of them to the activity's
 * onClick. The activity must call unbind once, after which the fields and listeners are cleared.
 * Calling unbind a second time throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. While it is null, the bindings count as
     * already released.
     */
    private SettingActivity target;

    /**
     * Kept only so that unbind can detach the click listeners from these views later.
     */
    private View backTvView;
    private View helpTvView;
    private View returnTvView;
    private View bluetoothTvView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // Reused for each clickable view so it can be stored, cast and given a listener in turn.
        View view;
        // The description string names the field and method. It is used in the error raised when
        // the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        // All four listeners call the same target.onClick, so the activity must tell the views
        // apart, for example by id. The debouncing base class filters out repeated rapid clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are looked up and cast in one step.
        target.menuList = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'menuList'", ListView.class);
        target.menuLl = Utils.findRequiredViewAsType(source, R.id.menu_ll, "field 'menuLl'", LinearLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", AutofitTextView.class);
        view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
        target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.return_tv, "field 'returnTv' and method 'onClick'");
        target.returnTv = Utils.castView(view, R.id.return_tv, "field 'returnTv'", TextView.class);
        returnTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field is bluetoothEnter while the id is bluetooth_tv, so the message strings follow
        // the field name.
        view = Utils.findRequiredView(source, R.id.bluetooth_tv, "field 'bluetoothEnter' and method 'onClick'");
        target.bluetoothEnter = Utils.castView(view, R.id.bluetooth_tv, "field 'bluetoothEnter'", TextView.class);
        bluetoothTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later unbind call fails the null check above.
        this.target = null;

        target.backTv = null;
        target.menuList = null;
        target.menuLl = null;
        target.titleTv = null;
        target.helpTv = null;
        target.contentLl = null;
        target.returnTv = null;
        target.bluetoothEnter = null;

        // Removing the listeners drops the anonymous classes that still reference the activity.
        backTvView.setOnClickListener(null);
        backTvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        returnTvView.setOnClickListener(null);
        returnTvView = null;
        bluetoothTvView.setOnClickListener(null);
        bluetoothTvView = null;
    }
}
