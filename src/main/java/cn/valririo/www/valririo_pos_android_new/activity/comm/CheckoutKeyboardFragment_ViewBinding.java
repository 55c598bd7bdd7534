/*
 * Binds the checkout keypad's views from an inflated layout into fields of a
 * CheckoutKeyboardFragment and sends every key's click to the fragment's single onClick(View);
 * unbind undoes both steps. The constructor looks up each key by id and casts it into the matching
 * fragment field. It keeps its own private reference to the same view and attaches a debouncing
 * click listener. Two LinearLayouts are bound without listeners. unbind uses the private
 * references to remove the listeners after the fragment's fields are cleared, so it must run after
 * the constructor, and only once, because a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CheckoutKeyboardFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which treats null here as proof that the
     * bindings were already released.
     */
    private CheckoutKeyboardFragment target;

    /**
     * Private copies of every clickable view, kept so unbind can remove each listener even though
     * the fragment's own fields are nulled first; keyboardBg and numPadLl have none because they
     * get no listener.
     */
    private View num1View;
    private View num4View;
    private View num7View;
    private View num00View;
    private View num2View;
    private View num5View;
    private View num8View;
    private View num0View;
    private View num3View;
    private View num6View;
    private View num9View;
    private View numDotView;
    private View numDelView;
    private View okBtnView;
    private View num50View;
    private View num100View;
    private View num200View;
    private View remarkBtnView;

    @UiThread
    public CheckoutKeyboardFragment_ViewBinding(final CheckoutKeyboardFragment target, View source) {
        this.target = target;

        View view;
        // Each key follows the same four steps: find the view, cast it to the fragment field's
        // type, remember it for unbind, and install a listener that forwards to target.onClick.
        view = Utils.findRequiredView(source, R.id.num_1, "field 'num1' and method 'onClick'");
        target.num1 = Utils.castView(view, R.id.num_1, "field 'num1'", Button.class);
        num1View = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click is still
        // pending in the same frame, so a fast double tap on a key is handled once; onClick gets
        // the tapped View and must tell the keys apart from it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the final constructor parameter rather than this.target, so the call does
                // not depend on the field that unbind clears; unbind detaches the listener
                // instead.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_4, "field 'num4' and method 'onClick'");
        target.num4 = Utils.castView(view, R.id.num_4, "field 'num4'", Button.class);
        num4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_7, "field 'num7' and method 'onClick'");
        target.num7 = Utils.castView(view, R.id.num_7, "field 'num7'", Button.class);
        num7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_00, "field 'num00' and method 'onClick'");
        target.num00 = Utils.castView(view, R.id.num_00, "field 'num00'", Button.class);
        num00View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_2, "field 'num2' and method 'onClick'");
        target.num2 = Utils.castView(view, R.id.num_2, "field 'num2'", Button.class);
        num2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_5, "field 'num5' and method 'onClick'");
        target.num5 = Utils.castView(view, R.id.num_5, "field 'num5'", Button.class);
        num5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_8, "field 'num8' and method 'onClick'");
        target.num8 = Utils.castView(view, R.id.num_8, "field 'num8'", Button.class);
        num8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_0, "field 'num0' and method 'onClick'");
        target.num0 = Utils.castView(view, R.id.num_0, "field 'num0'", Button.class);
        num0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_3, "field 'num3' and method 'onClick'");
        target.num3 = Utils.castView(view, R.id.num_3, "field 'num3'", Button.class);
        num3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_6, "field 'num6' and method 'onClick'");
        target.num6 = Utils.castView(view, R.id.num_6, "field 'num6'", Button.class);
        num6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_9, "field 'num9' and method 'onClick'");
        target.num9 = Utils.castView(view, R.id.num_9, "field 'num9'", Button.class);
        num9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_dot, "field 'numDot' and method 'onClick'");
        target.numDot = Utils.castView(view, R.id.num_dot, "field 'numDot'", Button.class);
        numDotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_del, "field 'numDel' and method 'onClick'");
        // The delete key is cast to ImageButton, unlike the Button keys, so num_del in the layout
        // must be an ImageButton or a subclass, or the cast step throws.
        target.numDel = Utils.castView(view, R.id.num_del, "field 'numDel'", ImageButton.class);
        numDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The confirm key and the 50, 100 and 200 keys below share the same onClick entry point as
        // the digit keys.
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_50, "field 'num50' and method 'onClick'");
        target.num50 = Utils.castView(view, R.id.num_50, "field 'num50'", Button.class);
        num50View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_100, "field 'num100' and method 'onClick'");
        target.num100 = Utils.castView(view, R.id.num_100, "field 'num100'", Button.class);
        num100View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.num_200, "field 'num200' and method 'onClick'");
        target.num200 = Utils.castView(view, R.id.num_200, "field 'num200'", Button.class);
        num200View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.remark_btn, "field 'remarkBtn' and method 'onClick'");
        target.remarkBtn = Utils.castView(view, R.id.remark_btn, "field 'remarkBtn'", Button.class);
        remarkBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These two layouts are only found and typed in one call; with no listener attached, no
        // private view reference is kept for them.
        target.keyboardBg =
                Utils.findRequiredViewAsType(source, R.id.keyboard_bg_ll, "field 'keyboardBg'",
                        LinearLayout.class);
        target.numPadLl = Utils.findRequiredViewAsType(source, R.id.num_pad_ll,
                "field 'numPadLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckoutKeyboardFragment target = this.target;
        // Any second call finds target already null and throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so the binding counts as released even if a later step
        // throws.
        this.target = null;
        // After this the fragment no longer holds views of the old layout, and fragment code that
        // reads these fields sees null.
        target.num1 = null;
        target.num4 = null;
        target.num7 = null;
        target.num00 = null;
        target.num2 = null;
        target.num5 = null;
        target.num8 = null;
        target.num0 = null;
        target.num3 = null;
        target.num6 = null;
        target.num9 = null;
        target.numDot = null;
        target.numDel = null;
        target.okBtn = null;
        target.num50 = null;
        target.num100 = null;
        target.num200 = null;
        target.remarkBtn = null;
        target.keyboardBg = null;
        target.numPadLl = null;
        // Listeners are removed through the private copies because the fragment's fields are
        // already null; the views may outlive this binding, and without this they would keep
        // calling into the fragment.
        num1View.setOnClickListener(null);
        num1View = null;
        num4View.setOnClickListener(null);
        num4View = null;
        num7View.setOnClickListener(null);
        num7View = null;
        num00View.setOnClickListener(null);
        num00View = null;
        num2View.setOnClickListener(null);
        num2View = null;
        num5View.setOnClickListener(null);
        num5View = null;
        num8View.setOnClickListener(null);
        num8View = null;
        num0View.setOnClickListener(null);
        num0View = null;
        num3View.setOnClickListener(null);
        num3View = null;
        num6View.setOnClickListener(null);
        num6View = null;
        num9View.setOnClickListener(null);
        num9View = null;
        numDotView.setOnClickListener(null);
        numDotView = null;
        numDelView.setOnClickListener(null);
        numDelView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        num50View.setOnClickListener(null);
        num50View = null;
        num100View.setOnClickListener(null);
        num100View = null;
        num200View.setOnClickListener(null);
        num200View = null;
        remarkBtnView.setOnClickListener(null);
        remarkBtnView = null;
    }
}
