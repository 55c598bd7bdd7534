/*
 * Fills the ten view fields of the option product ViewHolder from its item view and clears them
 * again in unbind. Each lookup throws IllegalStateException if the id is missing from the layout
 * or the view is not the class named in the call, so the layout and these classes must agree. No
 * click listeners are set here, so unbind only nulls fields, and it throws if called twice.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class ComboSelectFragment$OptionProductAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ComboSelectFragment.OptionProductAdapter.ViewHolder target;

  @UiThread
  public ComboSelectFragment$OptionProductAdapter$ViewHolder_ViewBinding(
      final ComboSelectFragment.OptionProductAdapter.ViewHolder target,
      View source) {
    this.target = target;
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    target.qtyRl = Utils.findRequiredViewAsType(source, R.id.qty_rl, "field 'qtyRl'", RelativeLayout.class);
    // The view under name_tv must be an AutofitTextView, not just any TextView, or the lookup
    // fails.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", AutofitTextView.class);
    target.attrsTv = Utils.findRequiredViewAsType(source, R.id.attrs_tv, "field 'attrsTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.detailIv = Utils.findRequiredViewAsType(source, R.id.detail_iv, "field 'detailIv'", ImageView.class);
    target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
    // rootRl is cast to LinearLayout, so the root_rl view in the layout must be a LinearLayout.
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    // stateIv is filled from the sold_out_iv id; the field name and the id differ.
    target.stateIv = Utils.findRequiredViewAsType(source, R.id.sold_out_iv, "field 'stateIv'", ImageView.class);
    target.pictureRl = Utils.findRequiredViewAsType(source, R.id.picture_rl, "field 'pictureRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComboSelectFragment.OptionProductAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a second unbind fail at the guard instead of running again.
    this.target = null;

    target.qtyTv = null;
    target.qtyRl = null;
    target.nameTv = null;
    target.attrsTv = null;
    target.priceTv = null;
    target.detailIv = null;
    target.detailLl = null;
    target.rootRl = null;
    target.stateIv = null;
    target.pictureRl = null;
  }
}
