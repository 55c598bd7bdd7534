/*
 * Binds the AiDetectView fields to views found under a source view, and sends taps on seven of
 * those views to the target's single onViewClicked handler. The constructor looks up each required
 * id, casts the view to the field's type and stores it on the target; it also keeps the seven
 * clickable views in this object's own fields. unbind later nulls every target field and detaches
 * the seven listeners, so it must run after the constructor and only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.serenegiant.usb.widget.UVCCameraTextureView;

/**
 * Holds the bound target until unbind; a null target marks the bindings as cleared, and that is
 * what makes a second unbind call fail.
 */
public class AiDetectView_ViewBinding implements Unbinder {
    private AiDetectView target;

    /**
     * Each of these seven fields keeps a clickable view so that unbind can remove its listener
     * after the target's own fields have already been set to null.
     */
    private View noticeView;
    private View overlayDetectView;
    private View reDetectView;
    private View addView;
    private View menuView;
    private View learningView;
    private View detectStateView;

    @UiThread
    public AiDetectView_ViewBinding(final AiDetectView target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the click method, so a failed lookup reports
        // which binding needed the view.
        view = Utils.findRequiredView(source, R.id.aicloud_notice_tv, "field 'aicloudNoticeTv' and method 'onViewClicked'");
        target.aicloudNoticeTv = Utils.castView(view, R.id.aicloud_notice_tv, "field 'aicloudNoticeTv'", TextView.class);
        noticeView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before its pending reset, so
        // a quick double tap reaches onViewClicked once. The handler receives the tapped view and
        // must tell the seven sources apart by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views bound without a click listener are only stored on the target, and unbind needs
        // nothing more for them than nulling the field.
        target.aicloudTopRl = Utils.findRequiredViewAsType(source, R.id.aicloud_top_rl, "field 'aicloudTopRl'", RelativeLayout.class);
        // The view at this id must be an actual UVCCameraTextureView, the USB camera widget class,
        // or the cast fails.
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", UVCCameraTextureView.class);
        view = Utils.findRequiredView(source, R.id.aicloud_overlay_detect_ll, "field 'aicloudOverlayDetectLl' and method 'onViewClicked'");
        target.aicloudOverlayDetectLl = Utils.castView(view, R.id.aicloud_overlay_detect_ll, "field 'aicloudOverlayDetectLl'", LinearLayout.class);
        overlayDetectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.aicloud_re_detect_ll, "field 'aicloudReDetectLl' and method 'onViewClicked'");
        target.aicloudReDetectLl = Utils.castView(view, R.id.aicloud_re_detect_ll, "field 'aicloudReDetectLl'", LinearLayout.class);
        reDetectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.identifyProductLl = Utils.findRequiredViewAsType(source, R.id.identify_product_ll, "field 'identifyProductLl'", LinearLayout.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.loadingLl = Utils.findRequiredViewAsType(source, R.id.loading_ll, "field 'loadingLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.aicloud_add, "field 'aicloudAdd' and method 'onViewClicked'");
        target.aicloudAdd = Utils.castView(view, R.id.aicloud_add, "field 'aicloudAdd'", ImageView.class);
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.modelTimeTv = Utils.findRequiredViewAsType(source, R.id.model_time_tv, "field 'modelTimeTv'", TextView.class);
        // CustomLayout is resolved from this same package, since it has no import.
        target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'", CustomLayout.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        view = Utils.findRequiredView(source, R.id.aicloud_menu, "field 'aicloudMenu' and method 'onViewClicked'");
        target.aicloudMenu = Utils.castView(view, R.id.aicloud_menu, "field 'aicloudMenu'", ImageView.class);
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.learning_ll, "field 'learningLl' and method 'onViewClicked'");
        target.learningLl = Utils.castView(view, R.id.learning_ll, "field 'learningLl'", LinearLayout.class);
        learningView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.detect_state_ll, "field 'detectStateLl' and method 'onViewClicked'");
        target.detectStateLl = Utils.castView(view, R.id.detect_state_ll, "field 'detectStateLl'", LinearLayout.class);
        detectStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound with findRequiredView and no cast, so detectStateDot is typed as a plain View and
        // any view class at this id is accepted.
        target.detectStateDot = Utils.findRequiredView(source, R.id.detect_state_dot, "field 'detectStateDot'");
        target.detectStateTv = Utils.findRequiredViewAsType(source, R.id.detect_state_tv, "field 'detectStateTv'", TextView.class);
        target.detectTv = Utils.findRequiredViewAsType(source, R.id.detect_tv, "field 'detectTv'", TextView.class);
        target.packingBoxLv = Utils.findRequiredViewAsType(source, R.id.packing_box_lv, "field 'packingBoxLv'", ListView.class);
        target.yesterday_time_tv = Utils.findRequiredViewAsType(source, R.id.yesterday_time_tv, "field 'yesterday_time_tv'", TextView.class);
        target.total_count = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'total_count'", TextView.class);
        target.modified_count = Utils.findRequiredViewAsType(source, R.id.modified_count, "field 'modified_count'", TextView.class);
        target.recognition_rate = Utils.findRequiredViewAsType(source, R.id.recognition_rate, "field 'recognition_rate'", TextView.class);
        target.analyse_rv = Utils.findRequiredViewAsType(source, R.id.analyse_rv, "field 'analyse_rv'", RecyclerView.class);
        target.start_detect_tv = Utils.findRequiredViewAsType(source, R.id.start_detect_tv, "field 'start_detect_tv'", TextView.class);
        target.analyse_ll = Utils.findRequiredViewAsType(source, R.id.analyse_ll, "field 'analyse_ll'", LinearLayout.class);
        target.none_tv = Utils.findRequiredViewAsType(source, R.id.none_tv, "field 'none_tv'", TextView.class);
        target.number_of_operate = Utils.findRequiredViewAsType(source, R.id.number_of_operate, "field 'number_of_operate'", TextView.class);
        target.learningTv = Utils.findRequiredViewAsType(source, R.id.learning_tv, "field 'learningTv'", TextView.class);
        target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RelativeLayout.class);
        // The field content_ll is filled from the id layout_content_ll, so here the field name and
        // the id differ.
        target.content_ll = Utils.findRequiredViewAsType(source, R.id.layout_content_ll, "field 'content_ll'", LinearLayout.class);
        target.detect_area_rl = Utils.findRequiredViewAsType(source, R.id.detect_area_rl, "field 'detect_area_rl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local before clearing the field, so its views can still be nulled
        // after this object has dropped its reference.
        AiDetectView target = this.target;
        // A second call throws here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aicloudNoticeTv = null;
        target.aicloudTopRl = null;
        target.cameraView = null;
        target.aicloudOverlayDetectLl = null;
        target.aicloudReDetectLl = null;
        target.identifyProductLl = null;
        target.pbLoading = null;
        target.loadingLl = null;
        target.aicloudAdd = null;
        target.modelTimeTv = null;
        target.customLayout = null;
        target.listview = null;
        target.aicloudMenu = null;
        target.learningLl = null;
        target.detectStateLl = null;
        target.detectStateDot = null;
        target.detectStateTv = null;
        target.detectTv = null;
        target.packingBoxLv = null;
        target.yesterday_time_tv = null;
        target.total_count = null;
        target.modified_count = null;
        target.recognition_rate = null;
        target.analyse_rv = null;
        target.start_detect_tv = null;
        target.analyse_ll = null;
        target.none_tv = null;
        target.number_of_operate = null;
        target.learningTv = null;
        target.content_rl = null;
        target.content_ll = null;
        target.detect_area_rl = null;

        // Listeners are removed through the saved views, because the target fields were nulled
        // above. Clearing them drops the anonymous listeners that hold the target.
        noticeView.setOnClickListener(null);
        noticeView = null;
        overlayDetectView.setOnClickListener(null);
        overlayDetectView = null;
        reDetectView.setOnClickListener(null);
        reDetectView = null;
        addView.setOnClickListener(null);
        addView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        learningView.setOnClickListener(null);
        learningView = null;
        detectStateView.setOnClickListener(null);
        detectStateView = null;
    }
}
