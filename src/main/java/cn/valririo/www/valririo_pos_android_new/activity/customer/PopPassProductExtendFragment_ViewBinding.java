/*
 * Binds the days and extend-to-date text views of PopPassProductExtendFragment, and sends clicks
 * on the close button and the root layout to its onClick. The two click views are looked up only
 * for their listeners and are held in private fields, not on the target. unbind clears the text
 * fields and detaches both listeners, and throws if it is called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopPassProductExtendFragment_ViewBinding implements Unbinder {
    private PopPassProductExtendFragment target;

    private View viewCloseIb;
    private View viewRootLl;

    @UiThread
    public PopPassProductExtendFragment_ViewBinding(final PopPassProductExtendFragment target, View source) {
        this.target = target;

        View view;
        target.days_tv = Utils.findRequiredViewAsType(source, R.id.days_tv, "field 'days_tv'", AppCompatTextView.class);
        target.extendToDateTv = Utils.findRequiredViewAsType(source, R.id.extend_to_date_tv, "field 'extendToDateTv'", TextView.class);
        // Described as "method 'onClick'" only, because this view is used for its click and is
        // never assigned to a target field.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        viewCloseIb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.root_ll, "method 'onClick'");
        viewRootLl = view;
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
        PopPassProductExtendFragment target = this.target;
        // A second call to unbind fails here, because the line below clears target on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.days_tv = null;
        target.extendToDateTv = null;

        // Removing the listener releases the anonymous class's reference to target.
        viewCloseIb.setOnClickListener(null);
        viewCloseIb = null;
        viewRootLl.setOnClickListener(null);
        viewRootLl = null;
    }
}
