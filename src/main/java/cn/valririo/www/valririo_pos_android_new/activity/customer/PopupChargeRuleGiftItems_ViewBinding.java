/*
 * Wires a PopupChargeRuleGiftItems fragment to its inflated layout. The constructor fills the
 * list, OK button and root layout fields by id and sends OK and close clicks to the fragment's
 * onClick through debouncing listeners. unbind nulls those fields and detaches both listeners, and
 * it may run once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupChargeRuleGiftItems_ViewBinding implements Unbinder {
    private PopupChargeRuleGiftItems target;

    private View viewCloseIb;

    private View viewOkBtn;

    @UiThread
    public PopupChargeRuleGiftItems_ViewBinding(final PopupChargeRuleGiftItems target, View source) {
        this.target = target;

        View view;
        target.giftLv = Utils.findRequiredViewAsType(source, R.id.gift_lv, "field 'giftLv'", ListView.class);
        // OK is both a field and a click source, so its view is cast into the field and also kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        viewOkBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        // Close has no field. Its view is kept only so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        viewCloseIb = view;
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
        PopupChargeRuleGiftItems target = this.target;
        // Nulling target before the cleanup makes a repeated unbind throw instead of acting on
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.giftLv = null;
        target.okBtn = null;
        target.rootRl = null;

        viewOkBtn.setOnClickListener(null);
        viewOkBtn = null;
        viewCloseIb.setOnClickListener(null);
        viewCloseIb = null;
    }
}
