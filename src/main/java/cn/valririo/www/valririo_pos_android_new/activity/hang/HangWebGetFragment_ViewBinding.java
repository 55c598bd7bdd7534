/*
 * Connects a HangWebGetFragment's view fields to the views in an inflated layout and sends six
 * clickable views to the fragment's single onClick handler. The constructor looks up each id in
 * source, casts the view where a typed field is needed and stores it on the target. For each
 * clickable view it also keeps a reference here and attaches a listener. unbind reverses this: it
 * clears the fragment's fields, then detaches and drops the listeners, and it can succeed only
 * once per binding object.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class HangWebGetFragment_ViewBinding implements Unbinder {
    private HangWebGetFragment target;

    /**
     * These clickable views are kept here only so unbind can remove their listeners; the
     * fragment's own fields are cleared separately.
     */
    private View viewHelpTv;
    private View viewCancelBtn;
    private View viewKitchenPrintBtn;
    private View viewDeliveryBtn;
    private View viewCheckoutBtn;
    private View viewCompleteBtn;

    /**
     * Must run on the UI thread, with source already holding every id below. ButterKnife's
     * findRequiredView throws if an id is absent and uses the description string in the error, so
     * a layout missing any of these views fails at bind time.
     */
    @UiThread
    public HangWebGetFragment_ViewBinding(final HangWebGetFragment target, View source) {
        this.target = target;

        target.mNumberTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'mNumberTv'", TextView.class);
        // findRequiredView followed by castView is used here instead of findRequiredViewAsType
        // because the untyped view is also needed to attach a listener and to store in viewHelpTv.
        View view = Utils.findRequiredView(source, R.id.help_tv, "field 'mHelpTv' and method 'onClick'");
        target.mHelpTv = Utils.castView(view, R.id.help_tv, "field 'mHelpTv'", TextView.class);
        viewHelpTv = view;
        // The debouncing listener suppresses a second click that arrives before the first has been
        // dispatched, so rapid taps do not run onClick twice. Every clickable view forwards to the
        // same target.onClick, which has to tell them apart by the id of v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVallaDorEls = Utils.findRequiredViewAsType(source, R.id.hang_order_els, "field 'mVallaDorEls'", ExpandableListView.class);
        target.mInfoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'mInfoTv'", AutofitTextView.class);
        target.mInfoSupV = Utils.findRequiredViewAsType(source, R.id.info_sup_v, "field 'mInfoSupV'", AutofitTextView.class);
        target.mAmountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'mAmountTv'", TextView.class);
        // The local view variable is reused for each clickable view, so it is copied into its own
        // field before being reassigned; otherwise unbind could not reach that view's listener.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onClick'");
        target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
        viewCancelBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.kitchen_print_btn, "field 'mKitchenPrintBtn' and method 'onClick'");
        target.mKitchenPrintBtn = Utils.castView(view, R.id.kitchen_print_btn, "field 'mKitchenPrintBtn'", Button.class);
        viewKitchenPrintBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.delivery_btn, "field 'mDeliveryBtn' and method 'onClick'");
        target.mDeliveryBtn = Utils.castView(view, R.id.delivery_btn, "field 'mDeliveryBtn'", Button.class);
        viewDeliveryBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.checkout_btn, "field 'mCheckoutBtn' and method 'onClick'");
        target.mCheckoutBtn = Utils.castView(view, R.id.checkout_btn, "field 'mCheckoutBtn'", Button.class);
        viewCheckoutBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.complete_btn, "field 'mCompleteBtn' and method 'onClick'");
        target.mCompleteBtn = Utils.castView(view, R.id.complete_btn, "field 'mCompleteBtn'", Button.class);
        viewCompleteBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * The first call clears target, so a second call throws at the check below. Nulling the
     * fragment's fields means it keeps no view references once its view is gone.
     */
    @Override
    @CallSuper
    public void unbind() {
        HangWebGetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so a repeated unbind fails fast instead of touching
        // fields that are already null.
        this.target = null;

        target.mNumberTv = null;
        target.mHelpTv = null;
        target.mVallaDorEls = null;
        target.mInfoTv = null;
        target.mInfoSupV = null;
        target.mAmountTv = null;
        target.mCancelBtn = null;
        target.mKitchenPrintBtn = null;
        target.mDeliveryBtn = null;
        target.mCheckoutBtn = null;
        target.mCompleteBtn = null;

        // Each anonymous listener captures target, so removing the listeners breaks the path from
        // these views back to the fragment.
        viewHelpTv.setOnClickListener(null);
        viewHelpTv = null;
        viewCancelBtn.setOnClickListener(null);
        viewCancelBtn = null;
        viewKitchenPrintBtn.setOnClickListener(null);
        viewKitchenPrintBtn = null;
        viewDeliveryBtn.setOnClickListener(null);
        viewDeliveryBtn = null;
        viewCheckoutBtn.setOnClickListener(null);
        viewCheckoutBtn = null;
        viewCompleteBtn.setOnClickListener(null);
        viewCompleteBtn = null;
    }
}
