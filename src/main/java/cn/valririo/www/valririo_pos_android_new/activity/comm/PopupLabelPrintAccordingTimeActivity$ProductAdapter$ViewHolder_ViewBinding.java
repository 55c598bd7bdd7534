/*
 * Binds the seven child views of one label-print list row to the fields of a ProductAdapter
 * ViewHolder, and clears them again in unbind. The constructor looks each view up by id inside the
 * row's root view. unbind may run only once, because a second call finds target already null and
 * throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupLabelPrintAccordingTimeActivity$ProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopupLabelPrintAccordingTimeActivity.ProductAdapter.ViewHolder target;

  @UiThread
  public PopupLabelPrintAccordingTimeActivity$ProductAdapter$ViewHolder_ViewBinding(
      PopupLabelPrintAccordingTimeActivity.ProductAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has the wrong type; the
    // quoted text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.subtractIb = Utils.findRequiredViewAsType(source, R.id.subtract_ib, "field 'subtractIb'", ImageButton.class);
    target.dv1 = Utils.findRequiredView(source, R.id.dv1, "field 'dv1'");
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    target.dv2 = Utils.findRequiredView(source, R.id.dv2, "field 'dv2'");
    target.addIb = Utils.findRequiredViewAsType(source, R.id.add_ib, "field 'addIb'", ImageButton.class);
    target.qtyLl = Utils.findRequiredViewAsType(source, R.id.qty_ll, "field 'qtyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupLabelPrintAccordingTimeActivity.ProductAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail at the check above instead
    // of touching a released holder.
    this.target = null;

    target.tvName = null;
    target.subtractIb = null;
    target.dv1 = null;
    target.qtyTv = null;
    target.dv2 = null;
    target.addIb = null;
    target.qtyLl = null;
  }
}
