/*
 * Connects the seven views of WaitOnlinePayScannerActivity to its fields by id. The required
 * lookups fail if a view is missing or has another type. close_ll and scan_mode_ib also get
 * debounced click listeners that call the activity's onClick, and their views are kept here so
 * unbind can detach them. unbind runs only once: it nulls the target and every bound field,
 * removes the two listeners, and throws on a second call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class WaitOnlinePayScannerActivity_ViewBinding implements Unbinder {
    private WaitOnlinePayScannerActivity target;
    private View viewCloseLl;
    private View viewScanModeIb;

    @UiThread
    public WaitOnlinePayScannerActivity_ViewBinding(final WaitOnlinePayScannerActivity target, View source) {
        this.target = target;
        target.hintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hintTv'", TextView.class);
        target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", TextView.class);
        target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", LinearLayout.class);
        // The description names both the field and the onClick binding, so the error message is
        // complete if close_ll is absent.
        View view = Utils.findRequiredView(source, R.id.close_ll, "field 'closeLl' and method 'onClick'");
        target.closeLl = Utils.castView(view, R.id.close_ll, "field 'closeLl'", LinearLayout.class);
        this.viewCloseLl = view;
        // Debouncing drops a rapid second tap, so a double tap on close reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.scan_mode_ib, "field 'scanModeIb' and method 'onClick'");
        target.scanModeIb = Utils.castView(view2, R.id.scan_mode_ib, "field 'scanModeIb'", ImageButton.class);
        this.viewScanModeIb = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // camera_ll is bound as a field only and gets no listener.
        target.cameraLl = Utils.findRequiredViewAsType(source, R.id.camera_ll, "field 'cameraLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WaitOnlinePayScannerActivity activity = this.target;
        // target is null only after an earlier unbind.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.hintTv = null;
        activity.inputEt = null;
        activity.keyboardLl = null;
        activity.closeLl = null;
        activity.rootRl = null;
        activity.scanModeIb = null;
        activity.cameraLl = null;
        // Each listener is detached before its view reference is dropped, so the views stop
        // holding the anonymous listeners, which keep a reference to the activity.
        this.viewCloseLl.setOnClickListener(null);
        this.viewCloseLl = null;
        this.viewScanModeIb.setOnClickListener(null);
        this.viewScanModeIb = null;
    }
}
