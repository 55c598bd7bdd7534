/*
 * Connects HangTableGetFragment's ButterKnife fields to the views in its layout and routes the
 * three button clicks to its onClick. The constructor looks up each id with a required-view helper
 * that names the field in its error when the id is missing or has the wrong type, and it keeps the
 * three button views so their listeners can be detached later. unbind clears the fragment's fields
 * and those listeners and may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HangTableGetFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private HangTableGetFragment target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View cancelBtnView;
    private View exchangeBtnView;
    private View combineBtnView;

    @UiThread
    public HangTableGetFragment_ViewBinding(final HangTableGetFragment target, View source) {
        this.target = target;

        View view;
        target.areaNameTv = Utils.findRequiredViewAsType(source, R.id.area_name_tv, "field 'areaNameTv'", TextView.class);
        target.emptyTableTv = Utils.findRequiredViewAsType(source, R.id.empty_table_tv, "field 'emptyTableTv'", TextView.class);
        target.bookTableTv = Utils.findRequiredViewAsType(source, R.id.book_table_tv, "field 'bookTableTv'", TextView.class);
        target.hurryTableTv = Utils.findRequiredViewAsType(source, R.id.hurry_table_tv, "field 'hurryTableTv'", TextView.class);
        target.hangTableGv = Utils.findRequiredViewAsType(source, R.id.hang_table_gv, "field 'hangTableGv'", GridView.class);
        target.combineTableInfoTv = Utils.findRequiredViewAsType(source, R.id.combine_table_info_tv, "field 'combineTableInfoTv'", TextView.class);
        // Each button is looked up, cast to Button, stored on the fragment and given a debouncing
        // listener that forwards to the fragment's shared onClick, which tells the buttons apart
        // by id.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn' and method 'onClick'");
        target.exchangeBtn = Utils.castView(view, R.id.exchange_btn, "field 'exchangeBtn'", Button.class);
        exchangeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.combine_btn, "field 'combineBtn' and method 'onClick'");
        target.combineBtn = Utils.castView(view, R.id.combine_btn, "field 'combineBtn'", Button.class);
        combineBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tableFunLl is bound but gets no click handler.
        target.tableFunLl = Utils.findRequiredViewAsType(source, R.id.table_fun_ll, "field 'tableFunLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local and clears the field first, so a repeated call fails at
        // once instead of nulling fields twice.
        HangTableGetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.areaNameTv = null;
        target.emptyTableTv = null;
        target.bookTableTv = null;
        target.hurryTableTv = null;
        target.hangTableGv = null;
        target.combineTableInfoTv = null;
        target.cancelBtn = null;
        target.exchangeBtn = null;
        target.combineBtn = null;
        target.tableFunLl = null;

        // The anonymous listeners capture the fragment, so detaching them drops those references.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        exchangeBtnView.setOnClickListener(null);
        exchangeBtnView = null;
        combineBtnView.setOnClickListener(null);
        combineBtnView = null;
    }
}
