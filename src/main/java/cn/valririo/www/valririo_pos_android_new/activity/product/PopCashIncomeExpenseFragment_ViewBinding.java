/*
 * Connects PopCashIncomeExpenseFragment to its layout. The constructor finds each view by id,
 * assigns it to the fragment's field, and gives nine clickable views a debouncing listener that
 * forwards to the fragment's onClick. It keeps those nine views so that unbind can remove their
 * listeners and null every fragment field, after which the binding cannot be reused.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Implements Butter Knife's Unbinder, so unbind must be called once when the fragment's view is
 * torn down.
 */
public class PopCashIncomeExpenseFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null afterwards marks the bindings as cleared.
     */
    private PopCashIncomeExpenseFragment target;

    /**
     * One field per clickable view, kept only so unbind can detach its listener. close_ib,
     * ll_money_tv and ll_project have no field on the fragment and exist only here.
     */
    private View cancelBtnView;
    private View okBtnView;
    private View paymentLlView;
    private View llMoneyTvView;
    private View incomeTvView;
    private View llProjectView;
    private View printTvView;
    private View closeIbView;
    private View expenseTvView;

    @UiThread
    public PopCashIncomeExpenseFragment_ViewBinding(final PopCashIncomeExpenseFragment target, View source) {
        this.target = target;

        View view;
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoDialogTitleBar.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        // Every listener forwards the same View to target.onClick, which switches on its id. The
        // debouncing wrapper suppresses rapid repeat clicks.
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
        // The indicators are bound as plain Views, so no cast check is made.
        target.expenseIndicator = Utils.findRequiredView(source, R.id.expense_indicator, "field 'expenseIndicator'");
        target.incomeIndicator = Utils.findRequiredView(source, R.id.income_indicator, "field 'incomeIndicator'");
        target.moneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'moneyTv'", AppCompatTextView.class);
        target.projectTv = Utils.findRequiredViewAsType(source, R.id.project_tv, "field 'projectTv'", TextView.class);
        // print_tv is an EditText that also gets the shared click listener, even though the
        // fragment's switch has no case for its id.
        view = Utils.findRequiredView(source, R.id.print_tv, "field 'printTv' and method 'onClick'");
        target.printTv = Utils.castView(view, R.id.print_tv, "field 'printTv'", EditText.class);
        printTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", EditText.class);
        view = Utils.findRequiredView(source, R.id.expense_tv, "field 'expenseTv' and method 'onClick'");
        target.expenseTv = Utils.castView(view, R.id.expense_tv, "field 'expenseTv'", TextView.class);
        expenseTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.income_tv, "field 'incomeTv' and method 'onClick'");
        target.incomeTv = Utils.castView(view, R.id.income_tv, "field 'incomeTv'", TextView.class);
        incomeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.payment_ll, "field 'paymentLl' and method 'onClick'");
        target.paymentLl = Utils.castView(view, R.id.payment_ll, "field 'paymentLl'", LinearLayout.class);
        paymentLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.paymentTv = Utils.findRequiredViewAsType(source, R.id.payment_tv, "field 'paymentTv'", TextView.class);
        // close_ib is bound only for its click. The fragment handles it in the same branch as
        // cancel.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        closeIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_money_tv, "method 'onClick'");
        llMoneyTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_project, "method 'onClick'");
        llProjectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Throws if called a second time. target is cleared first, so later calls see the cleared
     * state.
     */
    @Override
    @CallSuper
    public void unbind() {
        PopCashIncomeExpenseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every view field on the fragment so the destroyed layout is no longer referenced
        // through it.
        target.titleRl = null;
        target.cancelBtn = null;
        target.okBtn = null;
        target.expenseIndicator = null;
        target.incomeIndicator = null;
        target.moneyTv = null;
        target.projectTv = null;
        target.printTv = null;
        target.remarkTv = null;
        target.expenseTv = null;
        target.incomeTv = null;
        target.paymentLl = null;
        target.paymentTv = null;

        // Removing each listener drops the anonymous listener's reference to the fragment, after
        // which the stored view is released too.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        printTvView.setOnClickListener(null);
        printTvView = null;
        expenseTvView.setOnClickListener(null);
        expenseTvView = null;
        incomeTvView.setOnClickListener(null);
        incomeTvView = null;
        paymentLlView.setOnClickListener(null);
        paymentLlView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        llMoneyTvView.setOnClickListener(null);
        llMoneyTvView = null;
        llProjectView.setOnClickListener(null);
        llProjectView = null;
    }
}
