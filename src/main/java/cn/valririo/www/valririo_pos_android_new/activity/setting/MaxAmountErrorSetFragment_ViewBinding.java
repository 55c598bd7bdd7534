/*
 * Binds the fragment's maximum-amount input, minimum-discount input and unit label from an
 * inflated view. No click listeners are set, so unbind only clears these three fields. It works
 * once and throws if called again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MaxAmountErrorSetFragment_ViewBinding implements Unbinder {
  private MaxAmountErrorSetFragment target;

  @UiThread
  public MaxAmountErrorSetFragment_ViewBinding(MaxAmountErrorSetFragment target, View source) {
    this.target = target;

    // Each required lookup fails with its quoted field description when the id is missing or the
    // view is not of the expected type.
    target.maxAmountEt = Utils.findRequiredViewAsType(source, R.id.max_amount_et, "field 'maxAmountEt'", EditText.class);
    target.minDiscountEt = Utils.findRequiredViewAsType(source, R.id.min_discount_et, "field 'minDiscountEt'", EditText.class);
    target.unitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaxAmountErrorSetFragment target = this.target;
    // Because target is nulled right after this check, a second unbind call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maxAmountEt = null;
    target.minDiscountEt = null;
    target.unitTv = null;
  }
}
