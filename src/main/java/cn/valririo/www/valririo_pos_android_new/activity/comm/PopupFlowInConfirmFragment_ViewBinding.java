/*
 * Binds the confirmation fragment's title, notice, buttons, root layout and checkbox into its
 * fields. It routes the cancel, ok and close views to its onClick(View), which branches on the
 * view id. References to the three clickable views are kept so unbind can detach their listeners.
 * unbind then clears the fragment's fields and those references, and it can succeed only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupFlowInConfirmFragment_ViewBinding implements Unbinder {
    private PopupFlowInConfirmFragment target;
    private View viewCancelBtn;
    private View viewOkBtn;
    private View viewCloseIb;

    /**
     * Each required lookup throws when source lacks the id or the view has another class, so the
     * dialog layout must contain all seven ids bound here.
     */
    @UiThread
    public PopupFlowInConfirmFragment_ViewBinding(final PopupFlowInConfirmFragment target, View source) {
        this.target = target;
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'nameTv'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        this.viewCancelBtn = view;
        // Debounced, so a click arriving before the previous debounced click has been handled is
        // dropped. This keeps a double tap on ok from saving and notifying twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view2, R.id.ok_btn, "field 'okBtn'", Button.class);
        this.viewOkBtn = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
        // close_ib is bound only for its click; the fragment keeps no field for it.
        View view3 = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        this.viewCloseIb = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A null target means unbind already ran, so a second call throws IllegalStateException.
     * Overrides must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        PopupFlowInConfirmFragment popupFlowInConfirmFragment = this.target;
        if (popupFlowInConfirmFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        popupFlowInConfirmFragment.nameTv = null;
        popupFlowInConfirmFragment.tvNotice = null;
        popupFlowInConfirmFragment.cancelBtn = null;
        popupFlowInConfirmFragment.okBtn = null;
        popupFlowInConfirmFragment.rootLl = null;
        popupFlowInConfirmFragment.printCb = null;
        // Removing the listeners drops the views' references to the fragment that the anonymous
        // listeners captured.
        this.viewCancelBtn.setOnClickListener(null);
        this.viewCancelBtn = null;
        this.viewOkBtn.setOnClickListener(null);
        this.viewOkBtn = null;
        this.viewCloseIb.setOnClickListener(null);
        this.viewCloseIb = null;
    }
}
