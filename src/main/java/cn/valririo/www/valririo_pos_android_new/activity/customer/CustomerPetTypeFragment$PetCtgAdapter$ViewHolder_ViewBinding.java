/*
 * Attaches the category row's name view to its holder and later detaches it. The holder's field is
 * set when this binding is constructed and cleared by the one allowed unbind call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class CustomerPetTypeFragment$PetCtgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerPetTypeFragment.PetCtgAdapter.ViewHolder target;

  @UiThread
  public CustomerPetTypeFragment$PetCtgAdapter$ViewHolder_ViewBinding(
      CustomerPetTypeFragment.PetCtgAdapter.ViewHolder target, View source) {
    this.target = target;

    // Finds the view by id and casts it. A missing or wrongly typed view fails here, with the
    // field name in the message.
    target.petCtgNameTv = Utils.findRequiredViewAsType(source, R.id.pet_ctg_name_tv, "field 'petCtgNameTv'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerPetTypeFragment.PetCtgAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.petCtgNameTv = null;
  }
}
