/*
 * Binds views in the Butter Knife style: it looks up required views in a source view and stores
 * them on MainActivity fields, and unbind sets those fields back to null. Unbind may run only once
 * after construction.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.android.volley.toolbox.NetworkImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    activity.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLayout'", FrameLayout.class);
    activity.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", NetworkImageView.class);
    activity.percentTv = Utils.findRequiredViewAsType(source, R.id.percent_tv, "field 'percentTv'", TextView.class);
    activity.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    // This id comes from the ConstraintLayout library's R class rather than the app's own R, so
    // the layout must contain a view with that id or the lookup fails.
    activity.percent = Utils.findRequiredViewAsType(source, androidx.constraintlayout.widget.R.id.percent, "field 'percent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity activity = this.activity;
    // Clearing the stored activity before nulling the fields makes a second unbind call throw this
    // exception instead of clearing the fields again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.contentLayout = null;
    activity.bgIv = null;
    activity.percentTv = null;
    activity.llProgress = null;
    activity.percent = null;
  }
}
