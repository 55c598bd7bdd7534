/*
 * Binds AiCollectView's six views by id to its fields and sends taps on the collect button to
 * onViewClicked; unbind reverses this, and can run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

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

public class AiCollectView_ViewBinding implements Unbinder {
  private AiCollectView target;

  /**
   * Only the collect button gets a click listener, so it is the only view kept here for unbind.
   */
  private View aicollectLlView;

  @UiThread
  public AiCollectView_ViewBinding(AiCollectView target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing or the view has a different class, naming the
    // field in the message.
    target.aicloudTopRl = Utils.findRequiredViewAsType(source, R.id.aicloud_top_rl, "field 'aicloudTopRl'", RelativeLayout.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", UVCCameraTextureView.class);
    target.aiImgRl = Utils.findRequiredViewAsType(source, R.id.ai_img_rl, "field 'aiImgRl'", RelativeLayout.class);
    target.identifyProductTv = Utils.findRequiredViewAsType(source, R.id.identify_product_tv, "field 'identifyProductTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.aicollect_ll, "field 'aicollectLl' and method 'onViewClicked'");
    target.aicollectLl = Utils.castView(view, R.id.aicollect_ll, "field 'aicollectLl'", LinearLayout.class);
    aicollectLlView = view;
    // Debounced, so a double tap calls onViewClicked once before the view's own ClickGuard check
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.collectNumTv = Utils.findRequiredViewAsType(source, R.id.collect_num_tv, "field 'collectNumTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiCollectView target = this.target;
    // target is nulled on the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aicloudTopRl = null;
    target.cameraView = null;
    target.aiImgRl = null;
    target.identifyProductTv = null;
    target.aicollectLl = null;
    target.collectNumTv = null;

    // Removing the listener drops the reference from the button back to AiCollectView.
    aicollectLlView.setOnClickListener(null);
    aicollectLlView = null;
  }
}
