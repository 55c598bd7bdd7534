/*
 * A field-only binding. The constructor finds five required views in source and assigns them to
 * target, throwing if any id is missing or holds a view of another type. It adds no click
 * listeners, so it keeps no view array. unbind sets the five fields back to null and throws if
 * called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDragAreaView;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of fragment_ai_identify_areas_setting to AiIdentifyAreasSetting's fields.
 */
public class AiIdentifyAreasSetting_ViewBinding implements Unbinder {
  private AiIdentifyAreasSetting target;

  @UiThread
  public AiIdentifyAreasSetting_ViewBinding(final AiIdentifyAreasSetting target, View source) {
    this.target = target;
    // The type check requires the view under ai_dragview to be an AiDragAreaView.
    target.aiDragview = Utils.findRequiredViewAsType(source, R.id.ai_dragview, "field 'aiDragview'", AiDragAreaView.class);
    // The field cameraTextureView is filled from the id cameraView, whose name differs from the
    // field's.
    target.cameraTextureView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraTextureView'", UVCCameraTextureView.class);
    target.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
    target.show_identify_area_help_line_ll = Utils.findRequiredViewAsType(source, R.id.show_identify_area_help_line_ll, "field 'show_identify_area_help_line_ll'", LinearLayout.class);
    target.show_identify_area_help_line_cb = Utils.findRequiredViewAsType(source, R.id.show_identify_area_help_line_cb, "field 'show_identify_area_help_line_cb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiIdentifyAreasSetting target = this.target;
    // A second unbind lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment holds none of these five views.
    target.aiDragview = null;
    target.cameraTextureView = null;
    target.contentRl = null;
    target.show_identify_area_help_line_ll = null;
    target.show_identify_area_help_line_cb = null;
  }
}
