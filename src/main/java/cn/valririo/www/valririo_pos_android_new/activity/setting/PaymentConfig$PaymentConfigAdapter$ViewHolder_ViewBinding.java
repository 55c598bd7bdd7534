/*
 * Binds the three views of one payment row to a PaymentConfig.PaymentConfigAdapter.ViewHolder and
 * releases them again; ButterKnife.bind(this, convertView) in that holder locates this class by
 * name. Only visibility_iv gets a click listener, which forwards to the holder's onClick, and that
 * handler flips the row's enabled state.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PaymentConfig$PaymentConfigAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PaymentConfig.PaymentConfigAdapter.ViewHolder target;

    /**
     * Saved so unbind can remove the listener; the holder's visibilityIv field is cleared
     * separately.
     */
    private View visibilityIvView;

    @UiThread
    public PaymentConfig$PaymentConfigAdapter$ViewHolder_ViewBinding(final PaymentConfig.PaymentConfigAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.visibility_iv, "field 'visibilityIv' and method 'onClick'");
        target.visibilityIv = Utils.castView(view, R.id.visibility_iv, "field 'visibilityIv'", ImageView.class);
        visibilityIvView = view;
        // The listener is debounced, so a quick double tap on the visibility icon toggles the row
        // once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.dragIv = Utils.findRequiredViewAsType(source, R.id.drag_iv, "field 'dragIv'", ImageView.class);
    }

    /**
     * Throws IllegalStateException on a second call, because target is nulled before the fields
     * are cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        PaymentConfig.PaymentConfigAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.nameTv = null;
        target.visibilityIv = null;
        target.dragIv = null;

        visibilityIvView.setOnClickListener(null);
        visibilityIvView = null;
    }
}
