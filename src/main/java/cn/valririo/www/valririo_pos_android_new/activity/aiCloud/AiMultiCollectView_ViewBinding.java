/*
 * Connects an AiMultiCollectView to the views under a root view and sends clicks from four of them
 * to its onViewClicked. The constructor finds each required id, casts it into the target's field
 * and attaches a debouncing listener to the clickable views. unbind nulls the fields and then
 * removes those listeners; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.ImageView;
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

public class AiMultiCollectView_ViewBinding implements Unbinder {
  private AiMultiCollectView target;

  /**
   * Saved separately so unbind can remove listeners after the target's fields are nulled.
   */
  private View aicollectLlView;

  private View downloadLlView;

  private View labelLlView;

  private View singleLabelTvView;

  @UiThread
  public AiMultiCollectView_ViewBinding(final AiMultiCollectView target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes these lookups throw, so the layout must hold every
    // view.
    target.aicloudTopRl = Utils.findRequiredViewAsType(source, R.id.aicloud_top_rl, "field 'aicloudTopRl'", RelativeLayout.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", UVCCameraTextureView.class);
    target.identifyProductIv = Utils.findRequiredViewAsType(source, R.id.identify_product_iv, "field 'identifyProductIv'", ImageView.class);
    target.identifyProductTv = Utils.findRequiredViewAsType(source, R.id.identify_product_tv, "field 'identifyProductTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.aicollect_ll, "field 'aicollectLl' and method 'onViewClicked'");
    target.aicollectLl = Utils.castView(view, R.id.aicollect_ll, "field 'aicollectLl'", LinearLayout.class);
    aicollectLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click goes to the one onViewClicked, which branches on the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_ll, "field 'downloadLl' and method 'onViewClicked'");
    target.downloadLl = Utils.castView(view, R.id.download_ll, "field 'downloadLl'", LinearLayout.class);
    downloadLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_ll, "field 'labelLl' and method 'onViewClicked'");
    target.labelLl = Utils.castView(view, R.id.label_ll, "field 'labelLl'", LinearLayout.class);
    labelLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.labelNumTv = Utils.findRequiredViewAsType(source, R.id.label_num_tv, "field 'labelNumTv'", TextView.class);
    target.downloadTv = Utils.findRequiredViewAsType(source, R.id.download_tv, "field 'downloadTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.single_label_tv, "field 'singleLabelTv' and method 'onViewClicked'");
    target.singleLabelTv = Utils.castView(view, R.id.single_label_tv, "field 'singleLabelTv'", TextView.class);
    singleLabelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.collectNumTv = Utils.findRequiredViewAsType(source, R.id.collect_num_tv, "field 'collectNumTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiMultiCollectView target = this.target;
    // The target is nulled first, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aicloudTopRl = null;
    target.cameraView = null;
    target.identifyProductIv = null;
    target.identifyProductTv = null;
    target.aicollectLl = null;
    target.downloadLl = null;
    target.labelLl = null;
    target.labelNumTv = null;
    target.downloadTv = null;
    target.singleLabelTv = null;
    target.collectNumTv = null;

    // Uses the saved references, because the target's fields were cleared just above.
    aicollectLlView.setOnClickListener(null);
    aicollectLlView = null;
    downloadLlView.setOnClickListener(null);
    downloadLlView = null;
    labelLlView.setOnClickListener(null);
    labelLlView = null;
    singleLabelTvView.setOnClickListener(null);
    singleLabelTvView = null;
  }
}
