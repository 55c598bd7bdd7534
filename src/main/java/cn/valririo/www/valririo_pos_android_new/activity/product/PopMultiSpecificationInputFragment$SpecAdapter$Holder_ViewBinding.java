/*
 * Binds the quantity field and the specification-name label of one spec row holder to views in the
 * row layout, and clears them on unbind. The constructor looks each view up by id; ButterKnife's
 * required lookups throw if a view is missing or has the wrong type.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class PopMultiSpecificationInputFragment$SpecAdapter$Holder_ViewBinding implements Unbinder {
  private PopMultiSpecificationInputFragment.SpecAdapter.Holder target;

  @UiThread
  public PopMultiSpecificationInputFragment$SpecAdapter$Holder_ViewBinding(
      PopMultiSpecificationInputFragment.SpecAdapter.Holder target, View source) {
    this.target = target;

    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", AutofitTextView.class);
    target.specNameTv = Utils.findRequiredViewAsType(source, R.id.spec_name_tv, "field 'specNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopMultiSpecificationInputFragment.SpecAdapter.Holder target = this.target;
    // Unbinding is allowed only once, because the first call nulls the target and any later call
    // finds it cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qtyTv = null;
    target.specNameTv = null;
  }
}
