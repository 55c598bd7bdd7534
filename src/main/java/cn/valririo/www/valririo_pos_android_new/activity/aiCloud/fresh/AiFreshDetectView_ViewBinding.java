/*
 * Binds AiFreshDetectView's view fields to views found in a source view and forwards clicks to its
 * onViewClicked. The constructor looks up each required view by id and assigns it to the target.
 * It attaches debounced click listeners to camera_view_rl and refresh_ll, both routed to the same
 * handler, and keeps those two views so unbind can detach them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.serenegiant.usb.widget.UVCCameraTextureView;

public class AiFreshDetectView_ViewBinding implements Unbinder {

    private AiFreshDetectView target;

    private View cameraViewRlView;
    private View refreshLlView;

    @UiThread
    public AiFreshDetectView_ViewBinding(final AiFreshDetectView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or has the wrong type. The quoted text names the
        // field in that error.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", UVCCameraTextureView.class);
        target.resultNameTv = Utils.findRequiredViewAsType(source, R.id.result_name_tv, "field 'resultNameTv'", TextView.class);
        target.emptyShowLl = Utils.findRequiredViewAsType(source, R.id.empty_show_ll, "field 'emptyShowLl'", LinearLayout.class);
        target.empty_show_tv = Utils.findRequiredViewAsType(source, R.id.empty_show_tv, "field 'empty_show_tv'", TextView.class);
        target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.camera_view_rl, "field 'camera_view_rl' and method 'onViewClicked'");
        target.camera_view_rl = Utils.castView(view, R.id.camera_view_rl, "field 'camera_view_rl'", RelativeLayout.class);
        cameraViewRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // refresh_ll gets only a click handler and no field, so it is kept in refreshLlView for
        // unbind.
        view = Utils.findRequiredView(source, R.id.refresh_ll, "method 'onViewClicked'");
        refreshLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first means a second unbind throws instead of nulling fields twice.
        AiFreshDetectView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cameraView = null;
        target.resultNameTv = null;
        target.emptyShowLl = null;
        target.empty_show_tv = null;
        target.content_rl = null;
        target.camera_view_rl = null;

        // Detaching the listeners drops their references to the target, so the view can be
        // released.
        cameraViewRlView.setOnClickListener(null);
        cameraViewRlView = null;
        refreshLlView.setOnClickListener(null);
        refreshLlView = null;
    }
}
