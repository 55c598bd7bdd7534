/*
 * Wires the views of AiSearchFragment's layout into its fields and routes clicks on the clear and
 * close buttons to onViewClicked when ButterKnife.bind runs in onCreateView. Every lookup is
 * required, so a layout missing one of these ids makes construction fail. unbind nulls the
 * fragment's view fields and detaches both click listeners, and calling it a second time throws
 * IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiSearchFragment_ViewBinding implements Unbinder {
    private AiSearchFragment target;

    /**
     * Kept only so unbind can detach this button's click listener.
     */
    private View viewClearIb;

    private View viewCloseIb;

    @UiThread
    public AiSearchFragment_ViewBinding(final AiSearchFragment target, View source) {
        this.target = target;

        View view;
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
        target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        viewClearIb = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a plain View with no type cast.
        target.cameraDv = Utils.findRequiredView(source, R.id.camera_dv, "field 'cameraDv'");
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onViewClicked'");
        target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageButton.class);
        viewCloseIb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AiSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEt = null;
        target.clearIb = null;
        target.cameraDv = null;
        target.closeIb = null;
        target.productRv = null;

        viewClearIb.setOnClickListener(null);
        viewClearIb = null;
        viewCloseIb.setOnClickListener(null);
        viewCloseIb = null;
    }
}
