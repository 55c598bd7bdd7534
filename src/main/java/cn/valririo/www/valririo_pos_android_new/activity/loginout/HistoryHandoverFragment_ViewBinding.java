/*
 * Connects a HistoryHandoverFragment's fields to the views of its layout and routes clicks on four
 * of those views to the fragment's onClick. Each clickable view is also kept in this class, so
 * that unbind can detach its listener. close_ib is wired for clicks only and is never stored in a
 * field of the fragment. unbind clears every field and listener, and it can succeed only once per
 * instance.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HistoryHandoverFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views. unbind sets it to null, and a second call detects this and
     * throws.
     */
    private HistoryHandoverFragment target;
    private View printBtnView;
    private View getBtnView;
    private View closeIbView;
    private View cancelBtnView;

    @UiThread
    public HistoryHandoverFragment_ViewBinding(HistoryHandoverFragment target, View source) {
        this.target = target;

        target.cashierEt = Utils.findRequiredViewAsType(source, R.id.cashier_et, "field 'cashierEt'", EditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);

        // Found untyped first so the same reference can be kept in getBtnView for removing its
        // listener later.
        View view = Utils.findRequiredView(source, R.id.get_btn, "field 'getBtn' and method 'onClick'");
        target.getBtn = Utils.castView(view, R.id.get_btn, "field 'getBtn'", Button.class);
        getBtnView = view;
        // The debouncing listener drops a tap that arrives while an earlier one is still being
        // handled. It then hands the view to onClick, which branches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.handoverList = Utils.findRequiredViewAsType(source, R.id.handover_list, "field 'handoverList'", ListView.class);

        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
        target.printBtn = Utils.castView(view, R.id.print_btn, "field 'printBtn'", Button.class);
        printBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);

        // close_ib is bound only for its click, so the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the fragment reachable after this.target is cleared.
        HistoryHandoverFragment showLink = this.target;
        if (showLink == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            showLink.cashierEt = null;
            showLink.passwordEt = null;
            showLink.getBtn = null;
            showLink.handoverList = null;
            showLink.cancelBtn = null;
            showLink.printBtn = null;
            showLink.rootRl = null;
            // Removing the listeners releases each view's hold on the anonymous listener and,
            // through it, on the fragment.
            this.getBtnView.setOnClickListener(null);
            this.getBtnView = null;
            this.cancelBtnView.setOnClickListener(null);
            this.cancelBtnView = null;
            this.printBtnView.setOnClickListener(null);
            this.printBtnView = null;
            this.closeIbView.setOnClickListener(null);
            this.closeIbView = null;
        }
    }
}
