/*
 * Binds the views of a coupon popup layout to fields of PopCouponFragment and sends clicks on four
 * of them to its onClick. The constructor looks up each required view in the source hierarchy,
 * casts it to the expected type and stores it on the target. It also keeps the four clickable
 * views in private fields so that unbind can detach their listeners. unbind is meant to run once;
 * a second call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class PopCouponFragment_ViewBinding implements Unbinder {
    private PopCouponFragment target;

    /**
     * Kept apart from the target's fields so unbind can still reach these four views and clear
     * their listeners after the target's references are nulled.
     */
    private View viewCodeTv;
    private View viewCloseLl;
    private View viewRootRl;
    private View viewUseBtn;

    @UiThread
    public PopCouponFragment_ViewBinding(final PopCouponFragment target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the error message that ButterKnife raises when the id
        // is absent from the layout.
        view = Utils.findRequiredView(source, R.id.code_tv, "field 'codeTv' and method 'onClick'");
        target.codeTv = Utils.castView(view, R.id.code_tv, "field 'codeTv'", TextView.class);
        viewCodeTv = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a double tap does
        // not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four click views call the same onClick, so the fragment must tell them apart
                // by the id of v.
                target.onClick(v);
            }
        });
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", AutofitTextView.class);
        target.datetimeTv = Utils.findRequiredViewAsType(source, R.id.datetime_tv, "field 'datetimeTv'", TextView.class);
        target.useTimeTv = Utils.findRequiredViewAsType(source, R.id.use_time_tv, "field 'useTimeTv'", TextView.class);
        target.detailTv = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'detailTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.use_btn, "field 'useBtn' and method 'onClick'");
        target.useBtn = Utils.castView(view, R.id.use_btn, "field 'useBtn'", Button.class);
        viewUseBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.root_rl, "field 'rootRl' and method 'onClick'");
        target.rootRl = Utils.castView(view, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
        viewRootRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.codeLl = Utils.findRequiredViewAsType(source, R.id.code_ll, "field 'codeLl'", LinearLayout.class);
        // dv is bound as a plain View with no cast, so any view type with this id is accepted.
        target.dv = Utils.findRequiredView(source, R.id.dv, "field 'dv'");
        view = Utils.findRequiredView(source, R.id.close_ll, "field 'closeLl' and method 'onClick'");
        target.closeLl = Utils.castView(view, R.id.close_ll, "field 'closeLl'", LinearLayout.class);
        viewCloseLl = view;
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
        PopCouponFragment target = this.target;
        // Nulling target below makes any later call to unbind fail here instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeTv = null;
        target.nameTv = null;
        target.datetimeTv = null;
        target.useTimeTv = null;
        target.detailTv = null;
        target.useBtn = null;
        target.rootRl = null;
        target.codeLl = null;
        target.dv = null;
        target.closeLl = null;

        // Clearing each listener drops the anonymous class that holds target, so the views no
        // longer keep the fragment reachable.
        viewCodeTv.setOnClickListener(null);
        viewCodeTv = null;
        viewUseBtn.setOnClickListener(null);
        viewUseBtn = null;
        viewRootRl.setOnClickListener(null);
        viewRootRl = null;
        viewCloseLl.setOnClickListener(null);
        viewCloseLl = null;
    }
}
