/*
 * Connects a ViewHolder of the label-content adapter to its row view: the constructor finds
 * content_tv in the row and stores it on the holder, and unbind clears it again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupLabelPrintRemarkActivity$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopupLabelPrintRemarkActivity.ContentAdapter.ViewHolder target;

  @UiThread
  public PopupLabelPrintRemarkActivity$ContentAdapter$ViewHolder_ViewBinding(
      PopupLabelPrintRemarkActivity.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the row layout lacks content_tv or if that view is not a
    // TextView.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupLabelPrintRemarkActivity.ContentAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
  }
}
