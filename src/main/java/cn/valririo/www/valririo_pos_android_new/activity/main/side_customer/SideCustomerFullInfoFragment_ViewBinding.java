/*
 * Binds views from a fragment's root layout to the fragment's fields and sends taps on five of
 * them to its single onViewClicked handler. The constructor looks up every view by id and casts it
 * to the field's type, wiring the five clickable ones along the way. The binding keeps the
 * fragment and the five clickable views so that unbind can later null the fragment's view fields
 * and detach each listener. Unbind works only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 侧边显示顾客全部信息
 */
public class SideCustomerFullInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so null here means the bindings are already
     * cleared.
     */
    private SideCustomerFullInfoFragment target;

    /**
     * Kept only so unbind can remove their listeners; close_rl gets no fragment field, so
     * viewCloseRl is its only reference.
     */
    private View viewDetailTv;
    private View viewSelectLl;
    private View viewCustomerNi;
    private View viewRecordTv;
    private View viewCloseRl;

    /**
     * Runs on the UI thread with source as the inflated root. A missing id or a view of the wrong
     * class throws at once, so the layout must hold every id used below.
     */
    @UiThread
    public SideCustomerFullInfoFragment_ViewBinding(final SideCustomerFullInfoFragment target, View source) {
        this.target = target;

        View view;
        // The quoted description only feeds the exception message when the view is missing;
        // castView then checks the same view against TextView.
        view = Utils.findRequiredView(source, R.id.detail_tv, "field 'detailTv' and method 'onViewClicked'");
        target.detailTv = Utils.castView(view, R.id.detail_tv, "field 'detailTv'", TextView.class);
        viewDetailTv = view;
        // Each of the five listeners forwards the clicked view itself, so the one handler must
        // tell the sources apart from that view. The debouncing listener drops repeat taps that
        // come before the next frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_ll, "field 'selectLl' and method 'onViewClicked'");
        target.selectLl = Utils.castView(view, R.id.select_ll, "field 'selectLl'", LinearLayout.class);
        viewSelectLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.customer_ni, "field 'customerNi' and method 'onViewClicked'");
        target.customerNi = Utils.castView(view, R.id.customer_ni, "field 'customerNi'", NetworkImageView.class);
        viewCustomerNi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These views get no listener, so lookup and cast are done in one call.
        target.levelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'levelTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
        target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", TextView.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
        target.cntTv = Utils.findRequiredViewAsType(source, R.id.cnt_tv, "field 'cntTv'", TextView.class);
        target.couponGv = Utils.findRequiredViewAsType(source, R.id.coupon_gv, "field 'couponGv'", GridView.class);
        target.historySummaryTv = Utils.findRequiredViewAsType(source, R.id.history_summary_tv, "field 'historySummaryTv'", TextView.class);
        target.historyLastTv = Utils.findRequiredViewAsType(source, R.id.history_last_tv, "field 'historyLastTv'", TextView.class);
        target.productGv = Utils.findRequiredViewAsType(source, R.id.product_gv, "field 'productGv'", GridView.class);
        target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
        target.couponLl = Utils.findRequiredViewAsType(source, R.id.coupon_ll, "field 'couponLl'", LinearLayout.class);
        // Bound as plain View with no class check, so any view type in the layout fits this field.
        target.cancelDv = Utils.findRequiredView(source, R.id.cancel_dv, "field 'cancelDv'");
        target.selectRl = Utils.findRequiredViewAsType(source, R.id.select_rl, "field 'selectRl'", RelativeLayout.class);
        target.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");
        target.couponDv = Utils.findRequiredView(source, R.id.coupon_dv, "field 'couponDv'");
        view = Utils.findRequiredView(source, R.id.record_tv, "field 'recordTv' and method 'onViewClicked'");
        target.recordTv = Utils.castView(view, R.id.record_tv, "field 'recordTv'", TextView.class);
        viewRecordTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.recordDv = Utils.findRequiredView(source, R.id.record_dv, "field 'recordDv'");
        // Only the click is bound here; the fragment has no field for this view.
        view = Utils.findRequiredView(source, R.id.close_rl, "method 'onViewClicked'");
        viewCloseRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Subclasses that override this must call it, since it alone clears the fields and listeners
     * set up in the constructor.
     */
    @Override
    @CallSuper
    public void unbind() {
        SideCustomerFullInfoFragment target = this.target;
        // A second unbind fails here, because the line below nulls target during the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every view field set in the constructor is nulled, so the fragment must not touch these
        // views after unbind.
        target.detailTv = null;
        target.selectLl = null;
        target.customerNi = null;
        target.levelTv = null;
        target.nameTv = null;
        target.balanceTv = null;
        target.pointTv = null;
        target.tagTv = null;
        target.cntTv = null;
        target.couponGv = null;
        target.historySummaryTv = null;
        target.historyLastTv = null;
        target.productGv = null;
        target.cb = null;
        target.couponLl = null;
        target.cancelDv = null;
        target.selectRl = null;
        target.bottomDv = null;
        target.couponDv = null;
        target.recordTv = null;
        target.recordDv = null;

        // Removing each listener drops the anonymous class that holds the fragment, so the views
        // no longer keep it reachable. The saved references are then cleared too.
        viewDetailTv.setOnClickListener(null);
        viewDetailTv = null;
        viewSelectLl.setOnClickListener(null);
        viewSelectLl = null;
        viewCustomerNi.setOnClickListener(null);
        viewCustomerNi = null;
        viewRecordTv.setOnClickListener(null);
        viewRecordTv = null;
        viewCloseRl.setOnClickListener(null);
        viewCloseRl = null;
    }
}
