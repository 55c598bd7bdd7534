/*
 * Binds the views of a flow-in advance fragment's layout into that fragment's fields and sends
 * clicks on six views to its single onClick(View) handler. The constructor looks up each view by
 * id under source and casts it to the field's widget type. It keeps a private reference to every
 * view that got a listener, so unbind can detach it later. Every listener passes on the clicked
 * view itself, so the fragment tells the buttons apart by view id. unbind may run only once per
 * binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.andreabaccega.widget.FormEditText;

public class PopupFlowInAdvanceFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment only between construction and unbind; a null target marks the binding as
     * already released.
     */
    private PopupFlowInAdvanceFragment target;
    /**
     * These views are kept only so unbind can remove the click listeners it installed. The cancel
     * view has no fragment field and is reachable only through viewCancelBtn.
     */
    private View viewCloseIb;
    private View viewInStockBtn;
    private View viewSubmitBtn;
    private View viewUpdateSupplierLl;
    private View viewCancelBtn;
    private View viewRemarkLl;

    /**
     * Runs on the UI thread. Each required lookup throws if source lacks the id or, for typed
     * lookups, if the view has another class. A layout missing any of these ids therefore fails
     * here rather than at first use.
     */
    @UiThread
    public PopupFlowInAdvanceFragment_ViewBinding(final PopupFlowInAdvanceFragment target, View source) {
        this.target = target;
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'nameTv'", TextView.class);
        target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", FormEditText.class);
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
        // The same view fills remarkLl and also receives a listener, so it is looked up once with
        // findRequiredView and cast separately.
        View view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
        target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
        this.viewRemarkLl = view;
        // The debouncing listener ignores a click that arrives before the previous debounced click
        // has been handled on the main thread, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = Utils.castView(view2, R.id.close_ib, "field 'closeIb'", ImageView.class);
        this.viewCloseIb = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.update_supplier_ll, "field 'updateSupplierLl' and method 'onClick'");
        target.updateSupplierLl = Utils.castView(view3, R.id.update_supplier_ll, "field 'updateSupplierLl'", LinearLayout.class);
        this.viewUpdateSupplierLl = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.updateSupplierDivider = Utils.findRequiredView(source, R.id.update_supplier_divider, "field 'updateSupplierDivider'");
        target.updateSupplierCb = Utils.findRequiredViewAsType(source, R.id.update_supplier_cb, "field 'updateSupplierCb'", CheckBox.class);
        target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
        View view4 = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = Utils.castView(view4, R.id.submit_btn, "field 'submitBtn'", Button.class);
        this.viewSubmitBtn = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.in_stock_btn, "field 'inStockBtn' and method 'onClick'");
        target.inStockBtn = Utils.castView(view5, R.id.in_stock_btn, "field 'inStockBtn'", Button.class);
        this.viewInStockBtn = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.photoMdfHsv = Utils.findRequiredViewAsType(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'", HorizontalScrollView.class);
        target.photoMdfLl = Utils.findRequiredViewAsType(source, R.id.photo_mdf_ll, "field 'photoMdfLl'", LinearLayout.class);
        // The cancel button is bound only for its click. With no fragment field, the local view
        // reference is what lets unbind reach it.
        View view6 = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        this.viewCancelBtn = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears every fragment field first, then detaches and drops each listener view. A second call
     * throws IllegalStateException because target is already null. Overrides must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        PopupFlowInAdvanceFragment popupFlowInAdvanceFragment = this.target;
        if (popupFlowInAdvanceFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        popupFlowInAdvanceFragment.nameTv = null;
        popupFlowInAdvanceFragment.qtyTv = null;
        popupFlowInAdvanceFragment.remarkTv = null;
        popupFlowInAdvanceFragment.remarkLl = null;
        popupFlowInAdvanceFragment.rootLl = null;
        popupFlowInAdvanceFragment.closeIb = null;
        popupFlowInAdvanceFragment.updateSupplierLl = null;
        popupFlowInAdvanceFragment.updateSupplierDivider = null;
        popupFlowInAdvanceFragment.updateSupplierCb = null;
        popupFlowInAdvanceFragment.amountTv = null;
        popupFlowInAdvanceFragment.submitBtn = null;
        popupFlowInAdvanceFragment.inStockBtn = null;
        popupFlowInAdvanceFragment.photoMdfHsv = null;
        popupFlowInAdvanceFragment.photoMdfLl = null;
        // Setting the listener to null removes each view's link back to the fragment that the
        // anonymous listener captured.
        this.viewRemarkLl.setOnClickListener(null);
        this.viewRemarkLl = null;
        this.viewCloseIb.setOnClickListener(null);
        this.viewCloseIb = null;
        this.viewUpdateSupplierLl.setOnClickListener(null);
        this.viewUpdateSupplierLl = null;
        this.viewSubmitBtn.setOnClickListener(null);
        this.viewSubmitBtn = null;
        this.viewInStockBtn.setOnClickListener(null);
        this.viewInStockBtn = null;
        this.viewCancelBtn.setOnClickListener(null);
        this.viewCancelBtn = null;
    }
}
