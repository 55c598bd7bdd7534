/*
 * Connects the deposit fragment to its layout. The constructor looks up the list, the add button,
 * the bottom divider and the bottom bar by id and stores them in the fragment's fields. It also
 * attaches a debouncing listener to seven views that forwards each click to the fragment's
 * onClick, which tells them apart by id. The clickable views are kept in this object's own fields
 * so unbind can later detach their listeners. unbind clears the fragment's fields, removes the
 * listeners, and can run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.deposit;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CustomerDepositFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose fields are filled. unbind sets it to null to detect a second call.
     */
    private CustomerDepositFragment target;

    private View depositProductBtnView;
    private View backTvView;
    private View helpTvView;
    private View action1TvView;
    private View depositReplaceBtnView;
    private View timeDownTvView;
    private View timeUpTvView;

    @UiThread
    public CustomerDepositFragment_ViewBinding(final CustomerDepositFragment target, View source) {
        this.target = target;

        target.mDepositList = Utils.findRequiredViewAsType(source, R.id.deposit_list, "field 'mDepositList'", ListView.class);
        View view;
        // The add button is both a field and a click target, so it is found once as a plain view,
        // cast to Button, and reused for the listener.
        view = Utils.findRequiredView(source, R.id.deposit_product_btn, "field 'mDepositProductBtn' and method 'onClick'");
        target.mDepositProductBtn = Utils.castView(view, R.id.deposit_product_btn, "field 'mDepositProductBtn'",
                Button.class);
        depositProductBtnView = view;
        // DebouncingOnClickListener ignores a further click that arrives before it re-enables
        // clicks on the main thread, so a quick double tap on any bound view runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");

        target.bottomRl = Utils.findRequiredViewAsType(source, R.id.bottom_rl, "field 'bottomRl'",
                RelativeLayout.class);

        // The back, help, history, replace and sort views are not fragment fields; they are found
        // only so their clicks reach onClick.
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'");
        backTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.help_tv, "method 'onClick'");
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.action_1_tv, "method 'onClick'");
        action1TvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.deposit_replace_btn, "method 'onClick'");
        depositReplaceBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.time_up_tv, "method 'onClick'");
        timeUpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.time_down_tv, "method 'onClick'");
        timeDownTvView = view;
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
        CustomerDepositFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The reference is nulled first, so a repeat call throws above instead of touching cleared
        // views.
        this.target = null;

        target.mDepositList = null;
        target.mDepositProductBtn = null;
        target.bottomDv = null;
        target.bottomRl = null;

        // Detaching each listener drops the views' references to the fragment held by the
        // anonymous listeners.
        depositProductBtnView.setOnClickListener(null);
        depositProductBtnView = null;
        backTvView.setOnClickListener(null);
        backTvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        action1TvView.setOnClickListener(null);
        action1TvView = null;
        depositReplaceBtnView.setOnClickListener(null);
        depositReplaceBtnView = null;
        timeDownTvView.setOnClickListener(null);
        timeDownTvView = null;
        timeUpTvView.setOnClickListener(null);
        timeUpTvView = null;
    }
}
