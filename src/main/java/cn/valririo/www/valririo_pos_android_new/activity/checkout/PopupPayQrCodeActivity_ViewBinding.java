/*
 * Attaches the two image views and the hint text view of PopupPayQrCodeActivity to its fields. It
 * also sends debounced clicks on close_ll to the activity's onClick. unbind clears the fields and
 * the listener, and throws if it is called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupPayQrCodeActivity_ViewBinding implements Unbinder {
    private PopupPayQrCodeActivity target;
    private View viewCloseLl;

    @UiThread
    public PopupPayQrCodeActivity_ViewBinding(final PopupPayQrCodeActivity target, View source) {
        this.target = target;
        target.payCodeIv = Utils.findRequiredViewAsType(source, R.id.pay_code_iv, "field 'payCodeIv'", ImageView.class);
        target.hintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hintTv'", TextView.class);
        target.payTypeIv = Utils.findRequiredViewAsType(source, R.id.pay_type_iv, "field 'payTypeIv'", ImageView.class);
        // close_ll has no field on the activity. viewCloseLl is the only reference to it, kept so
        // unbind can remove the listener.
        View view = Utils.findRequiredView(source, R.id.close_ll, "method 'onClick'");
        this.viewCloseLl = view;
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
        PopupPayQrCodeActivity activity = this.target;
        // target is null only after an earlier unbind.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.payCodeIv = null;
        activity.hintTv = null;
        activity.payTypeIv = null;
        this.viewCloseLl.setOnClickListener(null);
        this.viewCloseLl = null;
    }
}
