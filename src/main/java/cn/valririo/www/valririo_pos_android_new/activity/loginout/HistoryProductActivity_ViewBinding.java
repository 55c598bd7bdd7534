/*
 * Connects HistoryProductActivity's annotated fields and click handler to the views in its layout,
 * and later detaches them. The constructor looks up each view by id, casts it to the field's type
 * and assigns it to the activity. The back and print views also get debouncing click listeners
 * that forward to the activity's onClick, which switches on the view id. unbind can run only once:
 * it nulls every field and removes both listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HistoryProductActivity_ViewBinding implements Unbinder {
    private HistoryProductActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View viewBackTv;

    private View viewPrintBtn;

    @UiThread
    public HistoryProductActivity_ViewBinding(final HistoryProductActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        viewBackTv = view;
        // The debouncing listener drops rapid repeated taps before forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
        target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
        target.productLs = Utils.findRequiredViewAsType(source, R.id.product_ls, "field 'productLs'", ListView.class);
        target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
        target.printBtn = Utils.castView(view, R.id.print_btn, "field 'printBtn'", Button.class);
        viewPrintBtn = view;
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
        HistoryProductActivity target = this.target;
        // A second call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backTv = null;
        target.titleRl = null;
        target.tittleDv = null;
        target.productLs = null;
        target.infoTv = null;
        target.printBtn = null;

        // Removing the listeners drops the views' references back to the activity.
        viewBackTv.setOnClickListener(null);
        viewBackTv = null;
        viewPrintBtn.setOnClickListener(null);
        viewPrintBtn = null;
    }
}
