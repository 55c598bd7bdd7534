/*
 * Connects PopCustomerCouponDetail to its content view. The constructor fills the activity's view
 * fields through required lookups and routes close_ib and ok_btn clicks to onViewClicked. unbind
 * sets every field to null and removes both listeners. ButterKnife.bind(this) in onCreate creates
 * it, using the activity's window as the source view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopCustomerCouponDetail_ViewBinding implements Unbinder {
    private PopCustomerCouponDetail target;

    /**
     * Kept so unbind can clear the click listeners on these two views.
     */
    private View view2131362549;
    private View view2131364550;

    @UiThread
    public PopCustomerCouponDetail_ViewBinding(final PopCustomerCouponDetail target, View source) {
        this.target = target;

        View view;
        // close_ib is both a field and a click target, so one lookup serves both: castView checks
        // that it is an ImageView, and the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
        view2131362549 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These text fields are looked up directly; a missing id or a wrong type makes the
        // constructor throw, so onCreate never sees a half-bound activity.
        target.couponNameTv = Utils.findRequiredViewAsType(source, R.id.coupon_name_tv, "field 'couponNameTv'", TextView.class);
        target.couponCodeTv = Utils.findRequiredViewAsType(source, R.id.coupon_code_tv, "field 'couponCodeTv'", TextView.class);
        target.couponScopeTv = Utils.findRequiredViewAsType(source, R.id.coupon_scope_tv, "field 'couponScopeTv'", TextView.class);
        target.couponDateTv = Utils.findRequiredViewAsType(source, R.id.coupon_date_tv, "field 'couponDateTv'", TextView.class);
        target.couponTimeTv = Utils.findRequiredViewAsType(source, R.id.coupon_time_tv, "field 'couponTimeTv'", TextView.class);
        // ok_btn follows the close_ib pattern: it is checked as a Button and its clicks are
        // forwarded after debouncing.
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        view2131364550 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.couponDescriptionTv = Utils.findRequiredViewAsType(source, R.id.coupon_description_tv, "field 'couponDescriptionTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PopCustomerCouponDetail target = this.target;
        // Unbinding twice throws; the target is set to null right away so the second call is
        // detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeIv = null;
        target.couponNameTv = null;
        target.couponCodeTv = null;
        target.couponScopeTv = null;
        target.couponDateTv = null;
        target.couponTimeTv = null;
        target.okBtn = null;
        target.couponDescriptionTv = null;

        // Removing the listeners drops the references to the activity held by the anonymous
        // listener classes.
        view2131362549.setOnClickListener(null);
        view2131362549 = null;
        view2131364550.setOnClickListener(null);
        view2131364550 = null;
    }
}
