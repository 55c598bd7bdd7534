/*
 * Binds five views from a CommWebFragment layout onto that fragment's fields, and later clears
 * them. The constructor finds each view by id in the source view and stores it on the target,
 * while unbind nulls the same fields and works only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

import com.serenegiant.usb.widget.UVCCameraTextureView;
import com.tencent.smtt.sdk.WebView;

public class CommWebFragment_ViewBinding implements Unbinder {
  private CommWebFragment target;

  @UiThread
  public CommWebFragment_ViewBinding(CommWebFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has another class, and the
    // quoted text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ValririoTitleBar.class);
    target.pbMain = Utils.findRequiredViewAsType(source, R.id.pb_main, "field 'pbMain'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.setTv = Utils.findRequiredViewAsType(source, R.id.action_1_tv, "field 'setTv'", TextView.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", UVCCameraTextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommWebFragment target = this.target;
    // Clearing target before the fields means a second unbind call throws instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.pbMain = null;
    target.webview = null;
    target.setTv = null;
    target.cameraView = null;
  }
}
