/*
 * Connects a PopCashIncomeExpenseStyleSelector to its inflated layout and undoes that connection
 * later. The constructor looks up each required view in source, assigns it to the matching
 * fragment field, and attaches a DebouncingOnClickListener to five clickable ids, each forwarding
 * to target.onClick, where the id decides the action. Views that have no field in the fragment
 * (close_ib and input_search) are held only here, so that unbind can detach their listeners.
 * unbind works once: it clears the fragment's view fields and every listener it attached, and a
 * second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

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

public class PopCashIncomeExpenseStyleSelector_ViewBinding implements Unbinder {
    private PopCashIncomeExpenseStyleSelector target;

    private View clearIbView;
    private View cancelBtnView;
    private View okBtnView;
    private View closeIbView;
    private View inputSearchView;

    @UiThread
    public PopCashIncomeExpenseStyleSelector_ViewBinding(final PopCashIncomeExpenseStyleSelector target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or has another type;
        // the quoted text names the field in that error.
        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
        target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
        target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        clearIbView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap on OK reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.supplierList = Utils.findRequiredViewAsType(source, R.id.supplier_list, "field 'supplierList'", ListView.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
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
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        // close_ib has no field in the fragment, so only its click is wired and the view is kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.input_search, "method 'onClick'");
        inputSearchView = view;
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
        PopCashIncomeExpenseStyleSelector target = this.target;
        // A cleared target marks bindings already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_rl = null;
        target.inputEt = null;
        target.clearIb = null;
        target.supplierList = null;
        target.cancelBtn = null;
        target.okBtn = null;
        target.rootRl = null;

        // Removing the listeners drops their references to the fragment, so the views no longer
        // hold it.
        clearIbView.setOnClickListener(null);
        clearIbView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        inputSearchView.setOnClickListener(null);
        inputSearchView = null;
    }
}
