/*
 * Connects PetAreaActivity to the views of its inflated layout and sends clicks from five of those
 * views to its one onViewClicked handler, then undoes all of it in unbind. The constructor looks
 * up each view by id, casts it to the type of its field and stores it on the activity. For each
 * clickable view it also keeps the View in a private field here, so unbind can later remove the
 * listener. It is meant to run on the UI thread, and unbind works once: a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PetAreaActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; a null value is how unbind detects that the bindings
     * were already cleared.
     */
    private PetAreaActivity target;

    /**
     * These View fields exist only so that unbind can detach the click listeners it installed.
     */
    private View backTvView;

    private View cancelBtnView;

    private View changeTableBtnView;

    private View combinedTicketBtnView;

    private View action1TvView;

    @UiThread
    public PetAreaActivity_ViewBinding(final PetAreaActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the library's error message when the id is missing from
        // the layout, so a missing view fails here during binding rather than later.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        // Every listener delegates to the same onViewClicked, so the activity has to tell the
        // views apart by the id of p0; the debouncing base class filters rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.areaLs = Utils.findRequiredViewAsType(source, R.id.area_ls, "field 'areaLs'", ListView.class);
        target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridView.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.change_table_btn, "field 'changeTableBtn' and method 'onViewClicked'");
        target.changeTableBtn = Utils.castView(view, R.id.change_table_btn, "field 'changeTableBtn'", Button.class);
        changeTableBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.combined_ticket_btn, "field 'combinedTicketBtn' and method 'onViewClicked'");
        target.combinedTicketBtn = Utils.castView(view, R.id.combined_ticket_btn, "field 'combinedTicketBtn'", Button.class);
        combinedTicketBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // action_1_tv has a click handler but no activity field, so only its View reference is
        // kept, for unbind.
        view = Utils.findRequiredView(source, R.id.action_1_tv, "method 'onViewClicked'");
        action1TvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local and nulled before any cleanup, so a repeated call stops
        // at the null check instead of clearing twice.
        PetAreaActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backTv = null;
        target.areaLs = null;
        target.grid = null;
        target.cancelBtn = null;
        target.changeTableBtn = null;
        target.combinedTicketBtn = null;

        // Removing the listeners drops their references to the activity after the activity's view
        // fields have been cleared.
        backTvView.setOnClickListener(null);
        backTvView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        changeTableBtnView.setOnClickListener(null);
        changeTableBtnView = null;
        combinedTicketBtnView.setOnClickListener(null);
        combinedTicketBtnView = null;
        action1TvView.setOnClickListener(null);
        action1TvView = null;
    }
}
