/*
 * Wires the views of the pay-setting layout into fields of a PaySettingActivity and later releases
 * them, acting as ButterKnife's Unbinder for that activity. The constructor looks up each view by
 * id under the given source view, casts it to the declared widget type and stores it on the
 * target. Only left_empty_ll and close_tv also get a click listener, and both forward to the same
 * onViewClicked on the activity. unbind must come after construction and may run only once: it
 * clears every stored field and detaches the two listeners, and a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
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

public class PaySettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; unbind sets this to null, and that null is how a
     * repeated unbind is detected.
     */
    private PaySettingActivity target;

    /**
     * Kept only so unbind can detach the click listener; target.leftEmptyLl holds the same object,
     * cast to LinearLayout.
     */
    private View leftEmptyLlView;

    /**
     * Kept only so unbind can detach the click listener; target.closeTv holds the same object,
     * cast to AppCompatTextView.
     */
    private View closeTvView;

    /**
     * Must run on the main thread, and source must contain every id used below. A missing id, or a
     * view of a different class, throws IllegalStateException with a message naming the field, so
     * any change to the layout must be matched by a change to these lookups.
     */
    @UiThread
    public PaySettingActivity_ViewBinding(final PaySettingActivity target, View source) {
        this.target = target;

        // Reused for the two views that need both a field and a click listener.
        View view;
        // The description names both the field and the method, so a failure message points at both
        // bindings.
        view = Utils.findRequiredView(source, R.id.left_empty_ll, "field 'leftEmptyLl' and method 'onViewClicked'");
        target.leftEmptyLl = Utils.castView(view, R.id.left_empty_ll, "field 'leftEmptyLl'", LinearLayout.class);
        leftEmptyLlView = view;
        // DebouncingOnClickListener drops clicks that arrive before its re-enable post has run, so
        // a fast double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Follows the same pattern as left_empty_ll. Both views share one handler, so
        // onViewClicked has to tell them apart by the view passed in.
        view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onViewClicked'");
        target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", AppCompatTextView.class);
        closeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // No listener is attached to any of the remaining views. findRequiredViewAsType does the
        // lookup and the cast in one step and fails the same way, and any reaction to these
        // checkboxes has to be set up on the activity after binding.
        target.menuLl = Utils.findRequiredViewAsType(source, R.id.menu_ll, "field 'menuLl'", LinearLayout.class);
        target.tableNoStrTv = Utils.findRequiredViewAsType(source, R.id.table_no_str_tv, "field 'tableNoStrTv'", TextView.class);
        target.tableNoCb = Utils.findRequiredViewAsType(source, R.id.table_no_cb, "field 'tableNoCb'", CheckBox.class);
        target.tableNoLl = Utils.findRequiredViewAsType(source, R.id.table_no_ll, "field 'tableNoLl'", LinearLayout.class);
        target.deliveryTypeCb = Utils.findRequiredViewAsType(source, R.id.delivery_type_cb, "field 'deliveryTypeCb'", CheckBox.class);
        target.deliveryLl = Utils.findRequiredViewAsType(source, R.id.delivery_ll, "field 'deliveryLl'", LinearLayout.class);
        target.showCustomerSetCb = Utils.findRequiredViewAsType(source, R.id.show_customer_set_cb, "field 'showCustomerSetCb'", CheckBox.class);
        target.showCustomerSetLl = Utils.findRequiredViewAsType(source, R.id.show_customer_set_ll, "field 'showCustomerSetLl'", LinearLayout.class);
        target.paymentNeedMarkNoPopTv = Utils.findRequiredViewAsType(source, R.id.payment_need_markNo_pop_tv, "field 'paymentNeedMarkNoPopTv'", TextView.class);
        target.paymentNeedMarkNoPopCb = Utils.findRequiredViewAsType(source, R.id.payment_need_markNo_pop_cb, "field 'paymentNeedMarkNoPopCb'", CheckBox.class);
        target.paymentNeedMarkNoPopLl = Utils.findRequiredViewAsType(source, R.id.payment_need_markNo_pop_ll, "field 'paymentNeedMarkNoPopLl'", LinearLayout.class);
        target.useReceiptRemarksCb = Utils.findRequiredViewAsType(source, R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'", CheckBox.class);
        target.useDefaultMarknoCb = Utils.findRequiredViewAsType(source, R.id.use_default_markno_cb, "field 'useDefaultMarknoCb'", CheckBox.class);
        target.startNumTv = Utils.findRequiredViewAsType(source, R.id.start_num_tv, "field 'startNumTv'", TextView.class);
        target.startNumLl = Utils.findRequiredViewAsType(source, R.id.start_num_ll, "field 'startNumLl'", LinearLayout.class);
        target.minMarknoTv = Utils.findRequiredViewAsType(source, R.id.min_markno_tv, "field 'minMarknoTv'", TextView.class);
        target.minMarknoLl = Utils.findRequiredViewAsType(source, R.id.min_markno_ll, "field 'minMarknoLl'", LinearLayout.class);
        target.maxMarknoTv = Utils.findRequiredViewAsType(source, R.id.max_markno_tv, "field 'maxMarknoTv'", TextView.class);
        target.maxMarknoLl = Utils.findRequiredViewAsType(source, R.id.max_markno_ll, "field 'maxMarknoLl'", LinearLayout.class);
        target.hangMarknoSetCb = Utils.findRequiredViewAsType(source, R.id.hang_markno_set_cb, "field 'hangMarknoSetCb'", CheckBox.class);
        target.hangMarknoSetLl = Utils.findRequiredViewAsType(source, R.id.hang_markno_set_ll, "field 'hangMarknoSetLl'", LinearLayout.class);
        // contentLl is cast to FrameLayout, unlike the LinearLayout containers, so the class given
        // here has to match that element's type in the layout.
        target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
        target.deliveryCheckLl = Utils.findRequiredViewAsType(source, R.id.delivery_check_ll, "field 'deliveryCheckLl'", LinearLayout.class);
        target.orderCurrentLl = Utils.findRequiredViewAsType(source, R.id.order_current_ll, "field 'orderCurrentLl'", LinearLayout.class);
        target.orderTakeLl = Utils.findRequiredViewAsType(source, R.id.order_take_ll, "field 'orderTakeLl'", LinearLayout.class);
        target.orderSendLl = Utils.findRequiredViewAsType(source, R.id.order_send_ll, "field 'orderSendLl'", LinearLayout.class);
        target.orderCurrentCb = Utils.findRequiredViewAsType(source, R.id.order_current_cb, "field 'orderCurrentCb'", CheckBox.class);
        target.orderTakeCb = Utils.findRequiredViewAsType(source, R.id.order_take_cb, "field 'orderTakeCb'", CheckBox.class);
        target.orderSendCb = Utils.findRequiredViewAsType(source, R.id.order_send_cb, "field 'orderSendCb'", CheckBox.class);
        // The snake_case fields are bound exactly like the camelCase ones; the quoted string only
        // labels the field in error messages.
        target.combine_pay_change_cb = Utils.findRequiredViewAsType(source, R.id.combine_pay_change_cb, "field 'combine_pay_change_cb'", CheckBox.class);
        target.checkout_customer_card_direct_pay_cb = Utils.findRequiredViewAsType(source, R.id.checkout_customer_card_direct_pay_cb, "field 'checkout_customer_card_direct_pay_cb'", CheckBox.class);
        target.show_return_visit_cb = Utils.findRequiredViewAsType(source, R.id.show_return_visit_cb, "field 'show_return_visit_cb'", CheckBox.class);
        target.uploadInvoiceLl = Utils.findRequiredViewAsType(source, R.id.upload_invoice_ll, "field 'uploadInvoiceLl'", LinearLayout.class);
        target.uploadInvoiceCb = Utils.findRequiredViewAsType(source, R.id.upload_invoice_cb, "field 'uploadInvoiceCb'", CheckBox.class);
        target.useMarkNoLl = Utils.findRequiredViewAsType(source, R.id.use_mark_no_ll, "field 'useMarkNoLl'", LinearLayout.class);
        target.showReturnVisitDateLl = Utils.findRequiredViewAsType(source, R.id.show_return_visit_date_ll, "field 'showReturnVisitDateLl'", LinearLayout.class);
        target.showCameraViewLl = Utils.findRequiredViewAsType(source, R.id.show_camera_view_ll, "field 'showCameraViewLl'", LinearLayout.class);
        target.showCameraViewCb = Utils.findRequiredViewAsType(source, R.id.show_camera_view_cb, "field 'showCameraViewCb'", CheckBox.class);
        target.customer_balance_not_enough_warning_cb = Utils.findRequiredViewAsType(source, R.id.customer_balance_not_enough_warning_cb, "field 'customer_balance_not_enough_warning_cb'", CheckBox.class);
        target.fixed_price_free_discount_cb = Utils.findRequiredViewAsType(source, R.id.fixed_price_free_discount_cb, "field 'fixed_price_free_discount_cb'", CheckBox.class);
        target.fixed_price_free_discount_ll = Utils.findRequiredViewAsType(source, R.id.fixed_price_free_discount_ll, "field 'fixed_price_free_discount_ll'", LinearLayout.class);
        target.show_wipe_zero_cb = Utils.findRequiredViewAsType(source, R.id.show_wipe_zero_cb, "field 'show_wipe_zero_cb'", CheckBox.class);
        target.only_print_taiwan_invoice_ll = Utils.findRequiredViewAsType(source, R.id.only_print_taiwan_invoice_ll, "field 'only_print_taiwan_invoice_ll'", LinearLayout.class);
        target.only_print_taiwan_invoice_cb = Utils.findRequiredViewAsType(source, R.id.only_print_taiwan_invoice_cb, "field 'only_print_taiwan_invoice_cb'", CheckBox.class);
    }

    /**
     * Releases the activity's references to its bound views. It may be called once only.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets this.target be cleared first, so any later call sees null and throws
        // instead of running twice.
        PaySettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Resets every field assigned in the constructor, including leftEmptyLl and closeTv, which
        // are also held in the two saved View fields below.
        target.leftEmptyLl = null;
        target.closeTv = null;
        target.menuLl = null;
        target.tableNoStrTv = null;
        target.tableNoCb = null;
        target.tableNoLl = null;
        target.deliveryTypeCb = null;
        target.deliveryLl = null;
        target.showCustomerSetCb = null;
        target.showCustomerSetLl = null;
        target.paymentNeedMarkNoPopTv = null;
        target.paymentNeedMarkNoPopCb = null;
        target.paymentNeedMarkNoPopLl = null;
        target.useReceiptRemarksCb = null;
        target.useDefaultMarknoCb = null;
        target.startNumTv = null;
        target.startNumLl = null;
        target.minMarknoTv = null;
        target.minMarknoLl = null;
        target.maxMarknoTv = null;
        target.maxMarknoLl = null;
        target.hangMarknoSetCb = null;
        target.hangMarknoSetLl = null;
        target.contentLl = null;
        target.deliveryCheckLl = null;
        target.orderCurrentLl = null;
        target.orderTakeLl = null;
        target.orderSendLl = null;
        target.orderCurrentCb = null;
        target.orderTakeCb = null;
        target.orderSendCb = null;
        target.combine_pay_change_cb = null;
        target.checkout_customer_card_direct_pay_cb = null;
        target.show_return_visit_cb = null;
        target.uploadInvoiceLl = null;
        target.uploadInvoiceCb = null;
        target.useMarkNoLl = null;
        target.showReturnVisitDateLl = null;
        target.showCameraViewLl = null;
        target.showCameraViewCb = null;
        target.customer_balance_not_enough_warning_cb = null;
        target.fixed_price_free_discount_cb = null;
        target.fixed_price_free_discount_ll = null;
        target.show_wipe_zero_cb = null;
        target.only_print_taiwan_invoice_ll = null;
        target.only_print_taiwan_invoice_cb = null;

        // The anonymous listeners capture the target activity, so detaching them removes the
        // reference the views hold to it through those listeners.
        leftEmptyLlView.setOnClickListener(null);
        leftEmptyLlView = null;
        closeTvView.setOnClickListener(null);
        closeTvView = null;
    }
}
