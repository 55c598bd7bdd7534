/*
 * Connects the store selector's view fields to the views in its layout by id and sends clicks on
 * eight views to its single onClick method. The constructor looks up each view by id, casts it to
 * the field's type and keeps a reference to every clickable view. unbind uses those references to
 * detach the listeners and clear the fields. unbind can run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupFlowOutStoreSelector_ViewBinding implements Unbinder {
    private PopupFlowOutStoreSelector target;

    /**
     * Kept only so unbind can remove the click listeners; the close and clear buttons have no
     * matching field on the target.
     */
    private View cancelBtnView;
    private View commonTypeLlView;
    private View okBtnView;
    private View refundTypeLlView;
    private View commonTypeCbView;
    private View closeIbView;
    private View refundTypeCbView;
    private View clearIbView;

    @UiThread
    public PopupFlowOutStoreSelector_ViewBinding(final PopupFlowOutStoreSelector target, View source) {
        this.target = target;

        View view;
        // Fails at bind time when the layout lacks the id; the description names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        // Each click first passes through ButterKnife's debouncing listener, which drops rapid
        // repeat clicks, and is then forwarded to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These four views get fields but no click listener here; the list's item clicks are set
        // up in onCreateView instead.
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        target.storeList = Utils.findRequiredViewAsType(source, R.id.store_list, "field 'storeList'", ListView.class);
        target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
        target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.common_type_ll, "field 'commonTypeLl' and method 'onClick'");
        target.commonTypeLl = Utils.castView(view, R.id.common_type_ll, "field 'commonTypeLl'", LinearLayout.class);
        commonTypeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.refund_type_ll, "field 'refundTypeLl' and method 'onClick'");
        target.refundTypeLl = Utils.castView(view, R.id.refund_type_ll, "field 'refundTypeLl'", LinearLayout.class);
        refundTypeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.common_type_cb, "field 'commonTypeCb' and method 'onClick'");
        target.commonTypeCb = Utils.castView(view, R.id.common_type_cb, "field 'commonTypeCb'", ImageView.class);
        commonTypeCbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.refund_type_cb, "field 'refundTypeCb' and method 'onClick'");
        target.refundTypeCb = Utils.castView(view, R.id.refund_type_cb, "field 'refundTypeCb'", ImageView.class);
        refundTypeCbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The close and clear buttons are looked up only to attach a listener, since the target
        // has no fields for them.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_ib, "method 'onClick'");
        clearIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Releases the binding so the fragment and its views no longer reference each other after the
     * view is torn down.
     */
    @Override
    @CallSuper
    public void unbind() {
        PopupFlowOutStoreSelector target = this.target;
        // A second call finds target already null and throws, so each binding can be released
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All ten bound fields are nulled, so any later access to them from the fragment finds
        // null.
        target.cancelBtn = null;
        target.okBtn = null;
        target.rootRl = null;
        target.storeList = null;
        target.printCb = null;
        target.inputEt = null;
        target.commonTypeLl = null;
        target.refundTypeLl = null;
        target.commonTypeCb = null;
        target.refundTypeCb = null;

        // Each listener is detached before its reference is dropped, so a stray click after
        // unbinding cannot reach onClick.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        commonTypeLlView.setOnClickListener(null);
        commonTypeLlView = null;
        refundTypeLlView.setOnClickListener(null);
        refundTypeLlView = null;
        commonTypeCbView.setOnClickListener(null);
        commonTypeCbView = null;
        refundTypeCbView.setOnClickListener(null);
        refundTypeCbView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        clearIbView.setOnClickListener(null);
        clearIbView = null;
    }
}
