/*
 * ButterKnife binder for InnerCameraActivity. It fills surfaceView, takePicture and root from the
 * inflated layout and wires take_picture clicks through a debouncing listener to onViewClicked.
 * Lookups fail with an exception if an id is missing or has an unexpected type. unbind reverses
 * each step and may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm.camera;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class InnerCameraActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private InnerCameraActivity target;

  /**
   * Held so unbind can clear the click listener on the same view.
   */
  private View takePictureView;

  @UiThread
  public InnerCameraActivity_ViewBinding(final InnerCameraActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.take_picture, "field 'takePicture' and method 'onViewClicked'");
    target.takePicture = Utils.castView(view, R.id.take_picture, "field 'takePicture'", ImageButton.class);
    takePictureView = view;
    // The activity's own ClickGuard check runs in addition to this debouncing.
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
    InnerCameraActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.takePicture = null;
    target.root = null;

    // Clearing the listener releases the reference to the activity.
    takePictureView.setOnClickListener(null);
    takePictureView = null;
  }
}
