/*
 * Attaches debounced click listeners for PopupConfirmDiscard's four clickable views, all sending
 * taps to its onClick. No fragment fields are set, so unbind only has to detach those listeners
 * and drop the view references.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * One instance per fragment view, unbound exactly once.
 */
public class PopupConfirmDiscard_ViewBinding implements Unbinder {
    private PopupConfirmDiscard target;

    @UiThread
    public PopupConfirmDiscard_ViewBinding(PopupConfirmDiscard target, View source) {
        this.target = target;

        // A missing id throws at once with a message naming the onClick method.
        confirmLlView = Utils.findRequiredView(source, R.id.confirm_ll, "method 'onClick'");
        confirmLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        submitLlView = Utils.findRequiredView(source, R.id.submit_ll, "method 'onClick'");
        submitLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        linearLayoutView = Utils.findRequiredView(source, R.id.linearLayout, "method 'onClick'");
        linearLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_content also forwards to onClick. That method has no case for it, so a tap there is
        // consumed without effect.
        llContentView = Utils.findRequiredView(source, R.id.ll_content, "method 'onClick'");
        llContentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // No fragment fields need clearing, so target is only checked and nulled to block a second
        // unbind.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The listeners hold the fragment captured from the constructor, so each one is removed
        // before its view reference is dropped.
        confirmLlView.setOnClickListener(null);
        confirmLlView = null;
        submitLlView.setOnClickListener(null);
        submitLlView = null;
        linearLayoutView.setOnClickListener(null);
        linearLayoutView = null;
        llContentView.setOnClickListener(null);
        llContentView = null;
    }

    /**
     * These references exist only so unbind can reach the views again.
     */
    private View confirmLlView;
    private View submitLlView;
    private View linearLayoutView;
    private View llContentView;
}
