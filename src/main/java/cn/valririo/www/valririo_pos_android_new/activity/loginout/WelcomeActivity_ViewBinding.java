/*
 * Binds WelcomeActivity's background image, logo and measuring view from the layout, and routes
 * logo clicks to WelcomeActivity.onClick through a debounced listener. unbind nulls those fields
 * and the listener, and throws if called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.android.volley.toolbox.NetworkImageView;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View logoView;

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    View view;
    // The logo is looked up as a plain View so the same reference can receive the listener and be
    // kept in logoView for unbind.
    view = Utils.findRequiredView(source, R.id.logo_iv, "field 'logoIv' and method 'onClick'");
    target.logoIv = Utils.castView(view, R.id.logo_iv, "field 'logoIv'", NetworkImageView.class);
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // measure_left_v is stored as a plain View with no cast, so any view class under that id
    // works.
    target.measure_left_v = Utils.findRequiredView(source, R.id.measure_left_v, "field 'measure_left_v'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.bgIv = null;
    target.logoIv = null;
    target.measure_left_v = null;

    logoView.setOnClickListener(null);
    logoView = null;
  }
}
