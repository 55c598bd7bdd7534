/*
 * Binds ImageEditFragment's views and click handler. The constructor looks up each view by id,
 * casts it, stores it in the matching fragment field, and hooks the three clickable views to the
 * fragment's onClick. ButterKnife.bind in onCreateView builds it, and unbind reverses every
 * assignment and may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;

import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageEditFragment_ViewBinding implements Unbinder {
    private ImageEditFragment target;

    /**
     * These are kept only so unbind can detach the click listeners; the fragment's own fields are
     * nulled separately.
     */
    private View okBtnView;
    private View backTvView;
    private View cancelBtnView;

    @UiThread
    public ImageEditFragment_ViewBinding(final ImageEditFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout and these fields must match.
        target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'",
                CropImageView.class);
        target.valririo_cb = Utils.findRequiredViewAsType(source, R.id.valririo_cb, "field 'valririo_cb'",
                ValririoCircleCheckBox.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.coverTv = Utils.findRequiredViewAsType(source, R.id.checkbox_tv, "field 'coverTv'", TextView.class);

        View view;
        // The description string appears only in the exception message when the lookup fails.
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
        okBtnView = view;
        // DebouncingOnClickListener drops further clicks until its posted re-enable runs on the
        // main thread, so a fast double tap on OK calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
        target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
        backTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        cancelBtnView = view;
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
        ImageEditFragment target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cropImageView = null;
        target.valririo_cb = null;
        target.checkbox = null;
        target.coverTv = null;
        target.okBtn = null;
        target.backTv = null;
        target.cancelBtn = null;

        // Detaching the listeners keeps a late click from reaching a fragment whose view fields
        // are already null.
        okBtnView.setOnClickListener(null);
        okBtnView = null;
        backTvView.setOnClickListener(null);
        backTvView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
