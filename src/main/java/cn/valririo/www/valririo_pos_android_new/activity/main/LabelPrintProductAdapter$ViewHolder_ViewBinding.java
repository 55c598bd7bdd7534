/*
 * Fills the eight view fields of a LabelPrintProductAdapter row holder from that row's view and
 * clears them again on unbind. No click handling is wired here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class LabelPrintProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LabelPrintProductAdapter.ViewHolder target;

  @UiThread
  public LabelPrintProductAdapter$ViewHolder_ViewBinding(LabelPrintProductAdapter.ViewHolder target,
      View source) {
    // Every id must exist in the row view with the stated type, or the lookup fails with an error
    // naming the field. detailRl is typed as a LinearLayout, while rootRl is a RelativeLayout.
    this.target = target;

    target.noTv = Utils.findRequiredViewAsType(source, R.id.no_tv, "field 'noTv'", TextView.class);
    target.pluNameTv = Utils.findRequiredViewAsType(source, R.id.plu_name_tv, "field 'pluNameTv'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.saleLl = Utils.findRequiredViewAsType(source, R.id.sale_ll, "field 'saleLl'", LinearLayout.class);
    target.amountStateTv = Utils.findRequiredViewAsType(source, R.id.amount_state_tv, "field 'amountStateTv'", TextView.class);
    target.detailRl = Utils.findRequiredViewAsType(source, R.id.detail_rl, "field 'detailRl'", LinearLayout.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelPrintProductAdapter.ViewHolder target = this.target;
    // A second unbind finds the target null and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the holder stop pointing at the row's views once it is
    // unbound.
    target.noTv = null;
    target.pluNameTv = null;
    target.tagTv = null;
    target.remarkTv = null;
    target.saleLl = null;
    target.amountStateTv = null;
    target.detailRl = null;
    target.rootRl = null;
  }
}
