/*
 * Binds PopupLabelPrintInputFragment's seven view fields to views found by id in the inflated
 * layout, and routes clicks on the close button and template row to its onClick. The constructor
 * does the binding, and unbind reverses it by clearing the fields and listeners; unbind may be
 * called only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupLabelPrintInputFragment_ViewBinding implements Unbinder {
    private PopupLabelPrintInputFragment target;

    private View viewCloseIb;
    private View viewTemplateLl;

    @UiThread
    public PopupLabelPrintInputFragment_ViewBinding(final PopupLabelPrintInputFragment target, View source) {
        this.target = target;

        target.nameTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'nameTv'", TextView.class);
        target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", AppCompatTextView.class);
        target.templateTv = Utils.findRequiredViewAsType(source, R.id.template_tv, "field 'templateTv'", TextView.class);
        target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", FrameLayout.class);
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'noticeTv'", TextView.class);
        target.markTv = Utils.findRequiredViewAsType(source, R.id.mark_tv, "field 'markTv'", TextView.class);
        View view;
        // The two clickable views are kept in fields only so unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        viewCloseIb = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs its queued re-enable, so a double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.template_ll, "method 'onClick'");
        viewTemplateLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopupLabelPrintInputFragment target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTv = null;
        target.qtyTv = null;
        target.templateTv = null;
        target.keyboardLl = null;
        target.rootLl = null;
        target.noticeTv = null;
        target.markTv = null;
        // Removing the listeners stops the views from calling back into the fragment after
        // unbinding.
        viewCloseIb.setOnClickListener(null);
        viewCloseIb = null;
        viewTemplateLl.setOnClickListener(null);
        viewTemplateLl = null;

    }
}
