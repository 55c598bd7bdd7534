/*
 * Binds the views of a self-pay success screen into SelfPaySuccessActivity and routes their clicks
 * back to it. The constructor looks up each view by id in source and stores it in the matching
 * target field. For seven of these views it also keeps its own reference and attaches a debouncing
 * click listener that forwards to target.onClick. unbind reverses this: it nulls every target
 * field, then detaches the listeners through the kept references, so it must run once, after the
 * constructor, on the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SelfPaySuccessActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound views; unbind sets it to null, and that null also marks the
     * bindings as already cleared.
     */
    private SelfPaySuccessActivity target;

    /**
     * These references exist only so unbind can remove the click listeners; the activity's own
     * fields can't serve for that, because unbind nulls them first.
     */
    private View noticeTvView;
    private View noticeTv2View;
    private View amountTvView;
    private View contentLlView;
    private View contentRlView;
    private View backTvView;
    private View printTvView;

    @UiThread
    public SelfPaySuccessActivity_ViewBinding(SelfPaySuccessActivity target, View source) {
        this.target = target;

        // The list gets no click listener, so it has no kept reference and unbind only clears the
        // activity field. A required lookup fails at once if the layout lacks the id, instead of
        // leaving a null field.
        target.saleLs = Utils.findRequiredViewAsType(source, R.id.sale_ls, "field 'saleLs'", ListView.class);
        View view;
        // The description names both the field and the handler, so a failed lookup reports which
        // binding broke. The view is looked up once and then cast, so the same object serves as
        // the field, the kept reference and the listener owner.
        view = Utils.findRequiredView(source, R.id.notice_tv, "field 'noticeTv' and method 'onClick'");
        target.noticeTv = Utils.castView(view, R.id.notice_tv, "field 'noticeTv'", TextView.class);
        noticeTvView = view;
        // Debouncing drops rapid repeat taps, so one tap reaches target.onClick once. Every
        // clickable view shares that single handler, which receives the tapped view as its
        // argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.notice_tv2, "field 'noticeTv2' and method 'onClick'");
        target.noticeTv2 = Utils.castView(view, R.id.notice_tv2, "field 'noticeTv2'", TextView.class);
        noticeTv2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.amount_tv, "field 'amountTv' and method 'onClick'");
        target.amountTv = Utils.castView(view, R.id.amount_tv, "field 'amountTv'", TextView.class);
        amountTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.content_ll, "field 'contentLl' and method 'onClick'");
        target.contentLl = Utils.castView(view, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
        contentLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.content_rl, "field 'contentRl' and method 'onClick'");
        target.contentRl = Utils.castView(view, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
        contentRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.print_tv, "field 'printTv' and method 'onClick'");
        target.printTv = Utils.castView(view, R.id.print_tv, "field 'printTv'", TextView.class);
        printTvView = view;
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
        SelfPaySuccessActivity target = this.target;
        // A second unbind call throws here instead of silently doing nothing, because the target
        // reference is already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.saleLs = null;
        target.noticeTv = null;
        target.noticeTv2 = null;
        target.amountTv = null;
        target.contentLl = null;
        target.contentRl = null;
        target.backTv = null;
        target.printTv = null;

        // Clearing the listener releases the anonymous listener, which holds the activity through
        // the captured target, so these views no longer keep the activity reachable.
        noticeTvView.setOnClickListener(null);
        noticeTvView = null;
        noticeTv2View.setOnClickListener(null);
        noticeTv2View = null;
        amountTvView.setOnClickListener(null);
        amountTvView = null;
        contentLlView.setOnClickListener(null);
        contentLlView = null;
        contentRlView.setOnClickListener(null);
        contentRlView = null;
        backTvView.setOnClickListener(null);
        backTvView = null;
        printTvView.setOnClickListener(null);
        printTvView = null;
    }
}
