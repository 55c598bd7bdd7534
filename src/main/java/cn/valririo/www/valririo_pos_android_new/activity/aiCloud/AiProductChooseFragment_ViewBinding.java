/*
 * Connects AiProductChooseFragment's annotated fields to views in its inflated layout, and sends
 * taps on close_ib and left_ll to onViewClicked. The constructor fills the fields and listeners,
 * and unbind clears them again. Both must run on the UI thread, and unbind may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiProductChooseFragment_ViewBinding implements Unbinder {
    private AiProductChooseFragment target;

    /**
     * Kept so unbind can detach the click listeners even after the target's fields are nulled.
     */
    private View closeIbView;
    private View leftLlView;

    @UiThread
    public AiProductChooseFragment_ViewBinding(final AiProductChooseFragment target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception raised when the id is absent from the
        // layout or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
        closeIbView = view;
        // DebouncingOnClickListener drops rapid repeat taps before forwarding the view to the
        // fragment's click handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.categoryGv = Utils.findRequiredViewAsType(source, R.id.category_gv, "field 'categoryGv'", GridView.class);
        target.productGv = Utils.findRequiredViewAsType(source, R.id.product_gv, "field 'productGv'", GridView.class);
        view = Utils.findRequiredView(source, R.id.left_ll, "field 'leftLl' and method 'onViewClicked'");
        target.leftLl = Utils.castView(view, R.id.left_ll, "field 'leftLl'", LinearLayout.class);
        leftLlView = view;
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
        AiProductChooseFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeIv = null;
        target.categoryGv = null;
        target.productGv = null;
        target.leftLl = null;

        // Removing the listeners drops the views' references to the fragment through the anonymous
        // listener classes.
        closeIbView.setOnClickListener(null);
        closeIbView = null;
        leftLlView.setOnClickListener(null);
        leftLlView = null;
    }
}
