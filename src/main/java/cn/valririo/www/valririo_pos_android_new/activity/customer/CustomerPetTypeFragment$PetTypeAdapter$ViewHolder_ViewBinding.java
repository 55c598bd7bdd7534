/*
 * Attaches the pet-type row's name text and selection-marker image to its holder, and later
 * detaches both. The row's views are reachable through the holder only between construction and
 * the single unbind call.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import me.grantland.widget.AutofitTextView;

public class CustomerPetTypeFragment$PetTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerPetTypeFragment.PetTypeAdapter.ViewHolder target;

  @UiThread
  public CustomerPetTypeFragment$PetTypeAdapter$ViewHolder_ViewBinding(
      CustomerPetTypeFragment.PetTypeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.petTypeNameTv = Utils.findRequiredViewAsType(source, R.id.pet_type_name_tv, "field 'petTypeNameTv'", AutofitTextView.class);
    // Both lookups fail when the row is bound if the row layout lacks either id, so the layout and
    // these ids must change together.
    target.stateIv = Utils.findRequiredViewAsType(source, R.id.state_iv, "field 'stateIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerPetTypeFragment.PetTypeAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes any repeat unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.petTypeNameTv = null;
    target.stateIv = null;
  }
}
