/*
 * Connects PopupCashierSelector's annotated fields and its onClick handler to views in the
 * inflated cashier dialog, and releases them again in unbind. Seven views are stored on the
 * fragment. Cancel, OK and close get debounced listeners that forward to onClick. Only those three
 * clickable views are kept here, because unbind must detach their listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Owned by one fragment view; unbind must run before that view is discarded and must not run
 * twice.
 */
public class PopupCashierSelector_ViewBinding implements Unbinder {
    private PopupCashierSelector target;

    /**
     * Any id missing from source throws at once, naming the field or method in the message.
     */
    @UiThread
    public PopupCashierSelector_ViewBinding(PopupCashierSelector target, View source) {
        this.target = target;

        // The input field and clear button are stored but get no listener here.
        target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
        target.clearIb = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        target.cashierList = Utils.findRequiredViewAsType(source, R.id.lv, "field 'cashierList'", ListView.class);
        // Cancel and OK are both fields and click sources, so each view is found once, cast for
        // the field and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The root layout and title bar are stored with a type check; a view of another class
        // throws.
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleBar'", ValririoDialogTitleBar.class);
        // Close has no fragment field, so this reference is the only handle for removing its
        // listener.
        closeIbView = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeIbView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the fragment reachable for clearing its fields after the target
        // field is nulled.
        PopupCashierSelector target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputEt = null;
        target.clearIb = null;
        target.cashierList = null;
        target.cancelBtn = null;
        target.okBtn = null;
        target.rootRl = null;
        target.titleBar = null;

        // The listeners capture the fragment, so removing them cuts the views' path back to it.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
    }

    /**
     * Held only for unbind.
     */
    private View cancelBtnView;
    private View okBtnView;
    private View closeIbView;
}
