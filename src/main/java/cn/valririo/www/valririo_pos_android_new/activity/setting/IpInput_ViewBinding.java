/*
 * Connects the IpInput fragment's layout views to its fields. It routes test-button clicks to
 * IpInput.onClick through a debouncing listener. unbind nulls the fields and detaches the click
 * listener, so the fragment no longer references the views afterwards.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class IpInput_ViewBinding implements Unbinder {
    private IpInput target;

    private View testButtonView;

    @UiThread
    public IpInput_ViewBinding(final IpInput target, View source) {
        this.target = target;

        target.ipEt = Utils.findRequiredViewAsType(source, R.id.ip_et, "field 'ipEt'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'onClick'");
        target.testBtn = Utils.castView(view, R.id.test_btn, "field 'testBtn'", Button.class);
        testButtonView = view;
        // A debouncing listener passes clicks to onClick; IpInput still adds its own three-second
        // throttle on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IpInput target = this.target;
        // A second unbind throws, because the target is nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ipEt = null;
        target.testBtn = null;

        // The listener is removed so the button no longer calls back into the detached fragment.
        testButtonView.setOnClickListener(null);
        testButtonView = null;
    }
}
