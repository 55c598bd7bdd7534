/*
 * Binds the two TextViews of a SourceStateAdapter ViewHolder row from that row's view. No click
 * listeners are set. unbind nulls both fields and throws if it is called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class TakeOutOrderFragment$SourceStateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TakeOutOrderFragment.SourceStateAdapter.ViewHolder target;

  @UiThread
  public TakeOutOrderFragment$SourceStateAdapter$ViewHolder_ViewBinding(
      TakeOutOrderFragment.SourceStateAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both lookups are required: a row layout missing either id throws while the holder is being
    // built.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.order_source_tv, "field 'nameTv'", TextView.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.order_num_tv, "field 'numTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeOutOrderFragment.SourceStateAdapter.ViewHolder target = this.target;
    // After the first unbind, target is null, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.numTv = null;
  }
}
