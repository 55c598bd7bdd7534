/*
 * Connects a PopCashIncomePayMethodSelector to its inflated layout and undoes that connection
 * later. The constructor assigns the title bar, list and search row to the fragment's fields and
 * attaches a DebouncingOnClickListener to close_ib, cancel_btn and ok_btn, each forwarding to
 * target.onClick. These three clickable views have no fields in the fragment, so they are kept
 * here only so that unbind can remove their listeners. unbind runs once, and a second call throws
 * IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

public class PopCashIncomePayMethodSelector_ViewBinding implements Unbinder {
    private PopCashIncomePayMethodSelector target;

    private View closeIbView;
    private View cancelBtnView;
    private View okBtnView;

    @UiThread
    public PopCashIncomePayMethodSelector_ViewBinding(final PopCashIncomePayMethodSelector target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or of another type; the layout must contain
        // search_ll even though the fragment hides it.
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoDialogTitleBar.class);
        target.itemLs = Utils.findRequiredViewAsType(source, R.id.supplier_list, "field 'itemLs'", ListView.class);
        target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeIbView = view;
        // Debouncing keeps a fast double tap on OK from reporting the position twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
        okBtnView = view;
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
        PopCashIncomePayMethodSelector target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleRl = null;
        target.itemLs = null;
        target.searchLl = null;

        // Clearing the listeners releases their references to the fragment held by the views.
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
    }
}
