/*
 * Assigns a Holder's six row widgets, found by id inside one row view, to its fields, and sets
 * them back to null on unbind. The constructor does every lookup at once and throws on the first
 * id that is missing or belongs to the wrong widget type.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AdjustProductPriceCursorAdapter$Holder_ViewBinding implements Unbinder {
  private AdjustProductPriceCursorAdapter.Holder target;

  @UiThread
  public AdjustProductPriceCursorAdapter$Holder_ViewBinding(AdjustProductPriceCursorAdapter.Holder target,
      View source) {
    this.target = target;

    // Lookups search only below source, so source must be this row's own view and not the list
    // that contains it.
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.barcode_tv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcode_tv'", TextView.class);
    target.unit_tv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unit_tv'", TextView.class);
    target.original_price_tv = Utils.findRequiredViewAsType(source, R.id.original_price_tv, "field 'original_price_tv'", TextView.class);
    target.current_price_ll = Utils.findRequiredViewAsType(source, R.id.current_price_ll, "field 'current_price_ll'", LinearLayout.class);
    target.current_price_tv = Utils.findRequiredViewAsType(source, R.id.current_price_tv, "field 'current_price_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdjustProductPriceCursorAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_tv = null;
    target.barcode_tv = null;
    target.unit_tv = null;
    target.original_price_tv = null;
    target.current_price_ll = null;
    target.current_price_tv = null;
  }
}
