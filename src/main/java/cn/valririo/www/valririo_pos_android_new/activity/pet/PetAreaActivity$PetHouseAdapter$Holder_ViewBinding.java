/*
 * Looks up each view of a pet house grid row by resource id and stores it in the matching field of
 * the given Holder, so the holder can fill that row; unbind later clears those fields. The
 * constructor must run before the holder's fields are read. unbind may be called once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PetAreaActivity$PetHouseAdapter$Holder_ViewBinding implements Unbinder {
  private PetAreaActivity.PetHouseAdapter.Holder holder;

  @UiThread
  public PetAreaActivity$PetHouseAdapter$Holder_ViewBinding(PetAreaActivity.PetHouseAdapter.Holder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws an exception naming the field if the row layout lacks the id or the view
    // there is of another type, so a layout change surfaces at binding time rather than as a later
    // null field.
    holder.houseNameTv = Utils.findRequiredViewAsType(source, R.id.house_name_tv, "field 'houseNameTv'", TextView.class);
    holder.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    holder.warningIv = Utils.findRequiredViewAsType(source, R.id.warning_iv, "field 'warningIv'", ImageView.class);
    holder.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    holder.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    holder.projectNameTv = Utils.findRequiredViewAsType(source, R.id.project_name_tv, "field 'projectNameTv'", TextView.class);
    holder.moneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'moneyTv'", TextView.class);
    holder.petInfoLl = Utils.findRequiredViewAsType(source, R.id.pet_info_ll, "field 'petInfoLl'", LinearLayout.class);
    holder.addIv = Utils.findRequiredViewAsType(source, R.id.add_iv, "field 'addIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PetAreaActivity.PetHouseAdapter.Holder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored holder is cleared before the fields, so a second unbind call finds null and
    // throws IllegalStateException instead of silently running again.
    this.holder = null;

    holder.houseNameTv = null;
    holder.telTv = null;
    holder.warningIv = null;
    holder.nameTv = null;
    holder.dateTv = null;
    holder.projectNameTv = null;
    holder.moneyTv = null;
    holder.petInfoLl = null;
    holder.addIv = null;
  }
}
