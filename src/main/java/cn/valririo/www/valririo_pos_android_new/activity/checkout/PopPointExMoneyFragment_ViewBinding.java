/*
 * Binds the views of a PopPointExMoneyFragment layout to the fragment's fields, sends their clicks
 * to its onClick, and undoes all of this in unbind. The constructor looks up each required view by
 * id inside the source view and stores it on the target. For each of the five clickable views it
 * also keeps its own reference, so that unbind can clear the listener later. All five listeners
 * call the single target.onClick(View), so the fragment tells them apart by view id. unbind may
 * run only once; a second call throws because target is already null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopPointExMoneyFragment_ViewBinding implements Unbinder {
    private PopPointExMoneyFragment target;
    /**
     * These are the views that got click listeners, kept so unbind can detach each listener.
     * close_ib has no field on the target, so viewCloseIb is the only reference to it.
     */
    private View viewCancelBtn;
    private View viewCloseIb;
    private View viewOkBtn;
    private View viewPointLl;
    private View viewRootRl;

    @UiThread
    public PopPointExMoneyFragment_ViewBinding(PopPointExMoneyFragment target, View source) {
        this.target = target;
        target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", AppCompatTextView.class);
        // findRequiredView fails if point_ll is absent from the source, and the description string
        // names both the field and the method in that error. The same view is then cast to
        // LinearLayout for the field.
        View view = Utils.findRequiredView(source, R.id.point_ll, "field 'pointLl' and method 'onClick'");
        target.pointLl = Utils.castView(view, R.id.point_ll, "field 'pointLl'", LinearLayout.class);
        this.viewPointLl = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.exMoneyTv = Utils.findRequiredViewAsType(source, R.id.ex_money_tv, "field 'exMoneyTv'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view2, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        this.viewCancelBtn = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view3, R.id.ok_btn, "field 'okBtn'", Button.class);
        this.viewOkBtn = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.root_rl, "field 'rootRl' and method 'onClick'");
        target.rootRl = Utils.castView(view4, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        this.viewRootRl = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sub_name_tv = Utils.findRequiredViewAsType(source, R.id.sub_name_tv, "field 'sub_name_tv'", TextView.class);
        // close_ib is bound only for its click; the fragment holds no field for it.
        View view5 = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        this.viewCloseIb = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopPointExMoneyFragment fragment = this.target;
        // A null target means unbind already ran, so the call fails at once instead of touching
        // views that were already cleared.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.pointTv = null;
        fragment.pointLl = null;
        fragment.exMoneyTv = null;
        fragment.cancelBtn = null;
        fragment.okBtn = null;
        fragment.rootRl = null;
        fragment.sub_name_tv = null;
        // Each listener is removed before its reference is dropped, so the views no longer hold
        // the anonymous listeners, which keep a reference to the fragment.
        this.viewPointLl.setOnClickListener(null);
        this.viewPointLl = null;
        this.viewCancelBtn.setOnClickListener(null);
        this.viewCancelBtn = null;
        this.viewOkBtn.setOnClickListener(null);
        this.viewOkBtn = null;
        this.viewRootRl.setOnClickListener(null);
        this.viewRootRl = null;
        this.viewCloseIb.setOnClickListener(null);
        this.viewCloseIb = null;
    }
}
