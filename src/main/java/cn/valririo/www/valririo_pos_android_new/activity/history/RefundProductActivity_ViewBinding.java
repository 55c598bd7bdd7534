/*
 * Connects the refund-product screen's layout to its activity. The constructor assigns eleven
 * views to activity fields and routes clicks on four of them (back, help, cancel and OK) to the
 * activity's onClick. unbind reverses this once, clearing the fields and detaching the listeners,
 * and throws if it is called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public class RefundProductActivity_ViewBinding implements Unbinder {
    private RefundProductActivity target;
    /**
     * Views that received a click listener, kept only so unbind can remove it.
     */
    private View backTvView;
    private View helpTvView;
    private View cancelBtnView;
    private View okBtnView;

    @UiThread
    public RefundProductActivity_ViewBinding(final RefundProductActivity target, View source) {
        this.target = target;

        View view;
        // The title bar is a ValririoTitleBar; a view of any other type with this id makes the cast
        // fail when binding.
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoTitleBar.class);
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
        target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.productLs = Utils.findRequiredViewAsType(source, R.id.product_ls, "field 'productLs'", ListView.class);
        // bottomDv is taken as a plain View, so no type check applies to it.
        target.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
        target.subtotalTv = Utils.findRequiredViewAsType(source, R.id.subtotal_tv, "field 'subtotalTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        // OK shares the same onClick entry point and the same debouncing as the cancel button and
        // the header actions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.funLl = Utils.findRequiredViewAsType(source, R.id.fun_ll, "field 'funLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy plus nulling this.target makes a repeated unbind fail fast with
        // IllegalStateException.
        RefundProductActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleRl = null;
        target.backTv = null;
        target.numberTv = null;
        target.helpTv = null;
        target.productLs = null;
        target.bottomDv = null;
        target.cancelBtn = null;
        target.qtyTv = null;
        target.subtotalTv = null;
        target.okBtn = null;
        target.funLl = null;

        // Detaching the listeners releases the captured activity from the views, and nulling the
        // cached fields releases the views from this binding.
        backTvView.setOnClickListener(null);
        backTvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
    }
}
