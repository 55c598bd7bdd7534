/*
 * ButterKnife binder for InnerCameraActivityByUsb. The constructor puts three required views,
 * found by id, into the activity's fields and routes take_picture clicks to onViewClicked. A
 * missing view or one of the wrong type makes ButterKnife's lookup throw. unbind nulls those
 * fields and detaches the click listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm.camera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.serenegiant.usb.widget.UVCCameraTextureView;

public class InnerCameraActivityByUsb_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private InnerCameraActivityByUsb target;

  /**
   * Kept only so unbind can remove the click listener it installed.
   */
  private View takePictureView;

  @UiThread
  public InnerCameraActivityByUsb_ViewBinding(final InnerCameraActivityByUsb target,
      View source) {
    this.target = target;

    View view;
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", UVCCameraTextureView.class);
    view = Utils.findRequiredView(source, R.id.take_picture, "field 'takePicture' and method 'onViewClicked'");
    target.takePicture = Utils.castView(view, R.id.take_picture, "field 'takePicture'", ImageButton.class);
    takePictureView = view;
    // The debouncing listener ignores repeated clicks in quick succession before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InnerCameraActivityByUsb target = this.target;
    // Calling unbind twice throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.takePicture = null;
    target.root = null;

    // Removing the listener drops its reference to the activity.
    takePictureView.setOnClickListener(null);
    takePictureView = null;
  }
}
