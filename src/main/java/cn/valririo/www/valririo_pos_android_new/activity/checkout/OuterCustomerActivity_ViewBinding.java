/*
 * Connects OuterCustomerActivity's annotated view fields and its onViewClicked handler to the
 * inflated layout; ButterKnife.bind(this) in onCreate constructs it. Each id is looked up in
 * source and cast to the field's type, and a missing view fails with the quoted field name. The
 * five clickable views are kept in fields so that unbind can detach their listeners. unbind then
 * nulls every bound field and can run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class OuterCustomerActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this fills. It becomes null in unbind, which is how a second unbind is
     * detected.
     */
    private OuterCustomerActivity target;
    /**
     * Views that carry click listeners, held only so that unbind can remove them again.
     */
    private View leftEmptyLlView;
    private View closeTvView;
    private View clearIvView;
    private View chooseBtnView;
    private View telLlView;

    @UiThread
    public OuterCustomerActivity_ViewBinding(OuterCustomerActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing view is reported for
        // both uses.
        view = Utils.findRequiredView(source, R.id.left_empty_ll, "field 'leftEmptyLl' and method 'onViewClicked'");
        target.leftEmptyLl = Utils.castView(view, R.id.left_empty_ll, "field 'leftEmptyLl'", LinearLayout.class);
        leftEmptyLlView = view;
        // Forwards the clicked view to onViewClicked, which switches on its id; the debouncing
        // listener ignores rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are found and cast in one step.
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onViewClicked'");
        target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", AppCompatTextView.class);
        closeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
        target.clearIv = Utils.castView(view, R.id.clear_iv, "field 'clearIv'", ImageView.class);
        clearIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.name_ll = Utils.findRequiredViewAsType(source, R.id.name_ll, "field 'name_ll'", LinearLayout.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onViewClicked'");
        target.chooseBtn = Utils.castView(view, R.id.choose_btn, "field 'chooseBtn'", Button.class);
        chooseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tel_ll, "field 'telLl' and method 'onViewClicked'");
        target.telLl = Utils.castView(view, R.id.tel_ll, "field 'telLl'", LinearLayout.class);
        telLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.funRl = Utils.findRequiredViewAsType(source, R.id.fun_rl, "field 'funRl'", RelativeLayout.class);
        target.phone_ll = Utils.findRequiredViewAsType(source, R.id.phone_ll, "field 'phone_ll'", LinearLayout.class);
        target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
        target.max_discount_price_ll = Utils.findRequiredViewAsType(source, R.id.max_discount_price_ll, "field 'max_discount_price_ll'", LinearLayout.class);
        target.max_discount_price_tv = Utils.findRequiredViewAsType(source, R.id.max_discount_price_tv, "field 'max_discount_price_tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OuterCustomerActivity target = this.target;
        // A second call fails here instead of touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // The target is cleared first so that the guard above trips on any later call.
        this.target = null;


        // After this, the activity's view fields are null, and any later use of them in the
        // activity throws NullPointerException.
        target.leftEmptyLl = null;
        target.title_tv = null;
        target.closeTv = null;
        target.telTv = null;
        target.clearIv = null;
        target.progressBar = null;
        target.name_ll = null;
        target.nameTv = null;
        target.numTv = null;
        target.chooseBtn = null;
        target.telLl = null;
        target.funRl = null;
        target.phone_ll = null;
        target.phone_tv = null;
        target.max_discount_price_ll = null;
        target.max_discount_price_tv = null;

        // Removing the listeners drops their references back to the activity.
        leftEmptyLlView.setOnClickListener(null);
        leftEmptyLlView = null;
        closeTvView.setOnClickListener(null);
        closeTvView = null;
        clearIvView.setOnClickListener(null);
        clearIvView = null;
        chooseBtnView.setOnClickListener(null);
        chooseBtnView = null;
        telLlView.setOnClickListener(null);
        telLlView = null;
    }
}
