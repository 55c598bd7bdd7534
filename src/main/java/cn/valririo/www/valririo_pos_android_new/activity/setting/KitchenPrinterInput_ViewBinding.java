/*
 * Binds KitchenPrinterInput's IP field, test button and DSP checkbox from the given view tree.
 * Test-button clicks go to the fragment's onClick through a debouncing listener. unbind may run
 * only once: it nulls all three fields and removes the click listener, and a second call throws
 * IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class KitchenPrinterInput_ViewBinding implements Unbinder {
    private KitchenPrinterInput target;

    private View testButtonView;

    @UiThread
    public KitchenPrinterInput_ViewBinding(final KitchenPrinterInput target, View source) {
        this.target = target;

        // Each findRequired call fails at bind time if the id is missing from the layout.
        target.ipEt = Utils.findRequiredViewAsType(source, R.id.ip_et, "field 'ipEt'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
        target.testBtn = Utils.castView(view, R.id.test_btn, "field 'testBtn'", Button.class);
        testButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The checkbox has no listener here; the fragment reads its state directly.
        target.useDspCb = Utils.findRequiredViewAsType(source, R.id.use_dsp_cb, "field 'useDspCb'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KitchenPrinterInput target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ipEt = null;
        target.testBtn = null;
        target.useDspCb = null;

        // Removing the listener stops clicks reaching the fragment after the views are released.
        testButtonView.setOnClickListener(null);
        testButtonView = null;
    }
}
