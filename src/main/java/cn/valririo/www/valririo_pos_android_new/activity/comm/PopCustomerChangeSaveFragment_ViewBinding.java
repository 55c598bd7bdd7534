/*
 * Wires a customer change-saving fragment's views to its fields and click handler, and later
 * undoes that wiring. The constructor looks up each view in the inflated layout, stores three text
 * views on the fragment and attaches a debounced click listener to sixteen views. These are the
 * two save options, the digit keys 0 to 9, dot, delete, OK and close. Every listener forwards to
 * the fragment's single onClick. The binding keeps its own references to the clickable views so
 * that unbind can detach the listeners and clear the fragment's fields, and it must be unbound
 * exactly once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Links one fragment instance to one inflated view tree for as long as the view exists.
 */
public class PopCustomerChangeSaveFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value is how unbind detects that it
     * already ran.
     */
    private PopCustomerChangeSaveFragment target;

    /**
     * Runs on the main thread. Each lookup throws if the id is missing from source, and the quoted
     * description names the field or method in that error.
     */
    @UiThread
    public PopCustomerChangeSaveFragment_ViewBinding(PopCustomerChangeSaveFragment target, View source) {
        this.target = target;

        // Stores the amount display on the fragment, checked to be a TextView.
        target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
        // The save-all view is both a fragment field and a click source, so it is looked up once
        // and then cast and stored.
        View view = Utils.findRequiredView(source, R.id.save_all_tv, "field 'saveAllTv' and method 'onClick'");
        target.saveAllTv = Utils.castView(view, R.id.save_all_tv, "field 'saveAllTv'", TextView.class);
        // Kept only so unbind can remove the listener later, because the fragment holds the view
        // through its field, not through this binding.
        saveAllTvView = view;
        // The debounced listener drops rapid repeat clicks. The anonymous class captures the
        // constructor's target parameter, so it keeps calling the fragment until the listener
        // itself is removed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_odd_tv, "field 'saveOddTv' and method 'onClick'");
        target.saveOddTv = Utils.castView(view, R.id.save_odd_tv, "field 'saveOddTv'", TextView.class);
        saveOddTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The digit keys have no fragment field. They only send clicks, so the view passed to
        // onClick is the only thing that tells which key was pressed.
        num1View = Utils.findRequiredView(source, R.id.num_1, "method 'onClick'");
        num1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num4View = Utils.findRequiredView(source, R.id.num_4, "method 'onClick'");
        num4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num7View = Utils.findRequiredView(source, R.id.num_7, "method 'onClick'");
        num7View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num2View = Utils.findRequiredView(source, R.id.num_2, "method 'onClick'");
        num2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num5View = Utils.findRequiredView(source, R.id.num_5, "method 'onClick'");
        num5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num8View = Utils.findRequiredView(source, R.id.num_8, "method 'onClick'");
        num8View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num0View = Utils.findRequiredView(source, R.id.num_0, "method 'onClick'");
        num0View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num3View = Utils.findRequiredView(source, R.id.num_3, "method 'onClick'");
        num3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num6View = Utils.findRequiredView(source, R.id.num_6, "method 'onClick'");
        num6View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        num9View = Utils.findRequiredView(source, R.id.num_9, "method 'onClick'");
        num9View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Dot and delete share the same handler as the digits.
        numDotView = Utils.findRequiredView(source, R.id.num_dot, "method 'onClick'");
        numDotView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        numDelView = Utils.findRequiredView(source, R.id.num_del, "method 'onClick'");
        numDelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // OK and close are bound last, but binding order has no effect on behaviour because every
        // listener calls the same method.
        okBtnView = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
        okBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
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
        // Copied to a local before this.target is cleared, so the fragment's fields can still be
        // nulled below.
        PopCustomerChangeSaveFragment target = this.target;
        // A second call to unbind fails here instead of tripping over views that were already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields stops the fragment from holding the old view tree after its view
        // is destroyed.
        target.amountTv = null;
        target.saveAllTv = null;
        target.saveOddTv = null;

        // Removing each listener breaks the link from the view to the fragment that the captured
        // target creates. Nulling the field then drops this binding's own reference.
        saveAllTvView.setOnClickListener(null);
        saveAllTvView = null;
        saveOddTvView.setOnClickListener(null);
        saveOddTvView = null;
        num1View.setOnClickListener(null);
        num1View = null;
        num4View.setOnClickListener(null);
        num4View = null;
        num7View.setOnClickListener(null);
        num7View = null;
        num2View.setOnClickListener(null);
        num2View = null;
        num5View.setOnClickListener(null);
        num5View = null;
        num8View.setOnClickListener(null);
        num8View = null;
        num0View.setOnClickListener(null);
        num0View = null;
        num3View.setOnClickListener(null);
        num3View = null;
        num6View.setOnClickListener(null);
        num6View = null;
        num9View.setOnClickListener(null);
        num9View = null;
        numDotView.setOnClickListener(null);
        numDotView = null;
        numDelView.setOnClickListener(null);
        numDelView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        closeIbView.setOnClickListener(null);
        closeIbView = null;
    }

    /**
     * These views are held only for unbind; none is read anywhere else.
     */
    private View saveAllTvView;
    private View saveOddTvView;
    private View num1View;
    private View num4View;
    private View num7View;
    private View num2View;
    private View num5View;
    private View num8View;
    private View num0View;
    private View num3View;
    private View num6View;
    private View num9View;
    private View numDotView;
    private View numDelView;
    private View okBtnView;
    private View closeIbView;
}
