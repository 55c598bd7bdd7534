/*
 * Binds AiDataLoadingView's percentage text and progress bar by id and nulls them on unbind;
 * neither view has a click handler, so no view is kept.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiDataLoadingView_ViewBinding implements Unbinder {
  private AiDataLoadingView target;

  @UiThread
  public AiDataLoadingView_ViewBinding(AiDataLoadingView target, View source) {
    this.target = target;

    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiDataLoadingView target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_percent = null;
    target.progressbar = null;
  }
}
