/*
 * Fills three TextView fields of a Holder from its row view when constructed and clears them on
 * unbind. Any id that is absent from the row, or not a TextView, makes the constructor throw.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MainAdjustProductPriceCursorAdapter$Holder_ViewBinding implements Unbinder {
  private MainAdjustProductPriceCursorAdapter.Holder target;

  @UiThread
  public MainAdjustProductPriceCursorAdapter$Holder_ViewBinding(MainAdjustProductPriceCursorAdapter.Holder target,
      View source) {
    this.target = target;

    // Lookups run in field order, so the first absent id is the one that gets reported.
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.original_price_tv = Utils.findRequiredViewAsType(source, R.id.original_price_tv, "field 'original_price_tv'", TextView.class);
    target.current_price_tv = Utils.findRequiredViewAsType(source, R.id.current_price_tv, "field 'current_price_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAdjustProductPriceCursorAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeat call stops at the check
    // above and never clears twice.
    this.target = null;

    target.name_tv = null;
    target.original_price_tv = null;
    target.current_price_tv = null;
  }
}
