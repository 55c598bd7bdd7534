/*
 * Connects CustomerCouponFragmentV2 to its inflated layout. The constructor looks up the coupon
 * RecyclerView and the back_tv, action_1_tv and ok_btn views, and routes each click to the
 * fragment's onViewClicked. unbind later clears the field and detaches the listeners. The fragment
 * gets one of these from ButterKnife.bind in onCreateView and calls unbind in onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerCouponFragmentV2_ViewBinding implements Unbinder {
    private CustomerCouponFragmentV2 target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View view2131364550;
    private View view2131362136;
    private View view2131361857;

    @UiThread
    public CustomerCouponFragmentV2_ViewBinding(final CustomerCouponFragmentV2 target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the layout lacks the id or the view has another type, so
        // the layout and the fragment's fields must match.
        target.customerCouponRv = Utils.findRequiredViewAsType(source, R.id.customer_coupon_rv, "field 'customerCouponRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
        view2131362136 = view;
        // DebouncingOnClickListener drops repeat taps that arrive in quick succession before
        // forwarding to onViewClicked, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.action_1_tv, "method 'onViewClicked'");
        view2131361857 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onViewClicked'");
        view2131364550 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomerCouponFragmentV2 target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customerCouponRv = null;

        view2131362136.setOnClickListener(null);
        view2131362136 = null;
        view2131361857.setOnClickListener(null);
        view2131361857 = null;
        view2131364550.setOnClickListener(null);
        view2131364550 = null;
    }
}
