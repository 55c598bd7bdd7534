/*
 * ButterKnife binding for AiLabelDateChooseFragment. The constructor looks up each required view
 * in source, assigns it to the fragment's fields, and routes the cancel, ok and close clicks to
 * onViewClicked through debouncing listeners. unbind clears those fields and listeners and can run
 * only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiLabelDateChooseFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then finds it null and throws.
     */
    private AiLabelDateChooseFragment target;

    /**
     * Kept only so unbind can remove this button's click listener.
     */
    private View cancelBtnView;

    private View okBtnView;

    private View closeBtnView;

    @UiThread
    public AiLabelDateChooseFragment_ViewBinding(final AiLabelDateChooseFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
        // text names the field in that error.
        target.close_iv = Utils.findRequiredViewAsType(source, R.id.close_ib, "field 'close_iv'", ImageView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
        // DebouncingOnClickListener ignores rapid repeated taps, so one burst of taps reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
        target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
        // close_btn has no field in the fragment; it is looked up only to attach the click
        // listener.
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onViewClicked'");
        closeBtnView = view;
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
        AiLabelDateChooseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close_iv = null;
        target.listview = null;
        target.cancelBtn = null;
        target.okBtn = null;
        target.contentLl = null;
        target.bottomLl = null;

        // Removing the listeners drops the views' references to the fragment through the anonymous
        // click handlers.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
