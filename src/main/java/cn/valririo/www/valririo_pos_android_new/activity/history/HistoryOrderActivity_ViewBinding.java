/*
 * Connects the history-order screen's layout to its activity. The constructor finds each required
 * view by id in the source hierarchy and stores it in the matching activity field. Ten of those
 * views also get a click listener that forwards to the activity's single onClick handler, and they
 * are kept in this object's own fields. unbind must run at most once after binding: it clears
 * every activity field and removes every listener, and a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HistoryOrderActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null state to detect a repeated
     * call.
     */
    private HistoryOrderActivity target;
    /**
     * Each of these fields holds a view that received a click listener, kept only so unbind can
     * remove that listener. Views bound without a listener are not kept here.
     */
    private View backTvView;
    private View inputEtView;
    private View clearIbView;
    private View helpTvView;
    private View customerLlView;
    private View remarkLlView;
    private View backBtnView;
    private View reverseBtnView;
    private View printBtnView;
    private View forceCompleteBtnView;

    @UiThread
    public HistoryOrderActivity_ViewBinding(final HistoryOrderActivity target, View source) {
        this.target = target;

        // view is reused for each clickable view: it is found untyped first, so that one reference
        // can be cast into the activity field, cached for unbind and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        // DebouncingOnClickListener drops further clicks until the main thread runs the re-enable
        // it posts after the first click, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The EditText is wired for clicks as well, so tapping the input field reaches the same
        // onClick as the buttons.
        view = Utils.findRequiredView(source, R.id.input_et, "field 'inputEt' and method 'onClick'");
        target.inputEt = Utils.castView(view, R.id.input_et, "field 'inputEt'", EditText.class);
        inputEtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
        target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        clearIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views looked up with findRequiredViewAsType are only assigned: they get no listener and
        // no cached copy here.
        target.orderLs = Utils.findRequiredViewAsType(source, R.id.order_ls, "field 'orderLs'", ListView.class);
        target.saleListLl = Utils.findRequiredViewAsType(source, R.id.sale_list_ll, "field 'saleListLl'", LinearLayout.class);
        target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
        target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.customerTv = Utils.findRequiredViewAsType(source, R.id.customer_tv, "field 'customerTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.customer_ll, "field 'customerLl' and method 'onClick'");
        target.customerLl = Utils.castView(view, R.id.customer_ll, "field 'customerLl'", LinearLayout.class);
        customerLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
        target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
        remarkLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", Button.class);
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reverse_btn, "field 'reverseBtn' and method 'onClick'");
        target.reverseBtn = Utils.castView(view, R.id.reverse_btn, "field 'reverseBtn'", Button.class);
        reverseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
        target.printBtn = Utils.castView(view, R.id.print_btn, "field 'printBtn'", Button.class);
        printBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.historyOrderEls = Utils.findRequiredViewAsType(source, R.id.history_order_els, "field 'historyOrderEls'", ExpandableListView.class);
        target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
        target.originalAmountTv = Utils.findRequiredViewAsType(source, R.id.original_amount_tv, "field 'originalAmountTv'", TextView.class);
        target.promotionTv = Utils.findRequiredViewAsType(source, R.id.promotion_tv, "field 'promotionTv'", TextView.class);
        target.caculateAmountTv = Utils.findRequiredViewAsType(source, R.id.caculate_amount_tv, "field 'caculateAmountTv'", TextView.class);
        target.payTypeTv = Utils.findRequiredViewAsType(source, R.id.pay_type_tv, "field 'payTypeTv'", TextView.class);
        target.realPayTv = Utils.findRequiredViewAsType(source, R.id.real_pay_tv, "field 'realPayTv'", TextView.class);
        target.backQtyTv = Utils.findRequiredViewAsType(source, R.id.back_qty_tv, "field 'backQtyTv'", TextView.class);
        target.backTypeTv = Utils.findRequiredViewAsType(source, R.id.back_type_tv, "field 'backTypeTv'", TextView.class);
        target.backAmountTv = Utils.findRequiredViewAsType(source, R.id.back_amount_tv, "field 'backAmountTv'", TextView.class);
        target.backLl = Utils.findRequiredViewAsType(source, R.id.back_ll, "field 'backLl'", LinearLayout.class);
        // backDv is bound as a plain View with no cast, so a view of any type with this id is
        // accepted.
        target.backDv = Utils.findRequiredView(source, R.id.back_dv, "field 'backDv'");
        target.promotionLl = Utils.findRequiredViewAsType(source, R.id.promotion_ll, "field 'promotionLl'", LinearLayout.class);
        // forceCompleteBtn is bound last, so a failure in any earlier lookup leaves it null and
        // without a listener.
        view = Utils.findRequiredView(source, R.id.force_complete_btn, "field 'forceCompleteBtn' and method 'onClick'");
        target.forceCompleteBtn = Utils.castView(view, R.id.force_complete_btn, "field 'forceCompleteBtn'", Button.class);
        forceCompleteBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field before any cleanup makes a second unbind
        // call throw instead of repeating the work.
        HistoryOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields means the activity no longer references views from
        // this layout, even if the activity object itself stays reachable.
        target.backTv = null;
        target.inputEt = null;
        target.clearIb = null;
        target.orderLs = null;
        target.saleListLl = null;
        target.numberTv = null;
        target.helpTv = null;
        target.customerTv = null;
        target.customerLl = null;
        target.remarkTv = null;
        target.remarkLl = null;
        target.backBtn = null;
        target.reverseBtn = null;
        target.printBtn = null;
        target.historyOrderEls = null;
        target.qtyTv = null;
        target.originalAmountTv = null;
        target.promotionTv = null;
        target.caculateAmountTv = null;
        target.payTypeTv = null;
        target.realPayTv = null;
        target.backQtyTv = null;
        target.backTypeTv = null;
        target.backAmountTv = null;
        target.backLl = null;
        target.backDv = null;
        target.promotionLl = null;
        target.forceCompleteBtn = null;

        // Removing each listener drops the anonymous object that captured the activity, so the
        // view hierarchy no longer references it. Each cached view field is then nulled so this
        // binding releases the view too.
        backTvView.setOnClickListener(null);
        backTvView = null;
        inputEtView.setOnClickListener(null);
        inputEtView = null;
        clearIbView.setOnClickListener(null);
        clearIbView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        customerLlView.setOnClickListener(null);
        customerLlView = null;
        remarkLlView.setOnClickListener(null);
        remarkLlView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        reverseBtnView.setOnClickListener(null);
        reverseBtnView = null;
        printBtnView.setOnClickListener(null);
        printBtnView = null;
        forceCompleteBtnView.setOnClickListener(null);
        forceCompleteBtnView = null;
    }
}
